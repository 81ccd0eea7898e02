// Stand-in for the vendor SDK struct PicUpdate: one picture record of the app-information reply;
// the app reads no member of it.
package com.lib.sdk.struct;

public class PicUpdate {
}
