// Stand-in for the vendor SDK struct SDK_FishEyeFrameCM: marks a lens-distortion (CM) stream;
// the app reads no member of it.
package com.lib.sdk.struct;

public class SDK_FishEyeFrameCM extends SDK_FishEyeFrame {
}
