// Stand-in for com.yzq.zxinglibrary.bean.ZxingConfig (zxing QR scanner settings), written for
// this build. Serializable so it can travel as an Intent extra, as the real one does; the stand-in
// scanner reads no settings, so none are kept.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {

    public void setPlayBeep(boolean playBeep) {
    }

    public void setShake(boolean shake) {
    }

    public void setShowbottomLayout(boolean showbottomLayout) {
    }
}
