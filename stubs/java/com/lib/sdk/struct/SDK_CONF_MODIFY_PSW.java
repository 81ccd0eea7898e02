// Stand-in for the vendor SDK struct SDK_CONF_MODIFY_PSW (password change); the app only makes one.
package com.lib.sdk.struct;

public class SDK_CONF_MODIFY_PSW {
}
