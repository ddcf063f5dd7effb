// Stand-in for sdk.douyin.DYShare, the publisher SDK's wrapper around the Douyin open SDK (not
// served by the registry), written for this build. There is no Douyin app to share to: a share
// ends as the user's cancel, which this API has no callback for, so it is only logged.
package sdk.douyin;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

public class DYShare {

    public static boolean isInit;

    public static void init(Activity activity) {
        isInit = true;
    }

    public static void share(ArrayList<String> paths, int type) {
        Log.d("DYShare", "douyin share cancelled: no Douyin app in this build");
    }
}
