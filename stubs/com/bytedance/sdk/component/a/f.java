// Stand-in for the ad SDK's bridge call context, handed to each handler call.
package com.bytedance.sdk.component.a;

public class f {
}
