// Stand-in for com.yzq.zxinglibrary.android.CaptureActivity (zxing QR scanner screen), written for
// this build. There is no camera scanner: the screen closes at once as if the user backed out
// (RESULT_CANCELED, no data).
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
