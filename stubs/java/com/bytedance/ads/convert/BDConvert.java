// Stand-in for com.bytedance.ads.convert.BDConvert (Ocean Engine / toutiao conversion SDK),
// written for this build. Sends nothing and reports nothing back.
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ads.convert.config.BDConvertConfig;

public class BDConvert {

    public static final BDConvert INSTANCE = new BDConvert();

    public void init(Context context, BDConvertConfig config, Activity activity) {
    }
}
