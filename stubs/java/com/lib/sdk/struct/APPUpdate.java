// Stand-in for the vendor SDK struct APPUpdate: the head of the app-information reply
// (message 5007), followed by PicUpdate records; the app reads no member of it.
package com.lib.sdk.struct;

public class APPUpdate {
}
