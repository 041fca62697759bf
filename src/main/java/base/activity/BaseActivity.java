package base.activity;

import android.app.Activity;
import android.view.View;

/**
 * Base of every screen: back goes to onFinish(true), and views are looked up and bound by id.
 */
public abstract class BaseActivity extends Activity {

    /**
     * @param isBackPress true when the back key asked for it
     */
    protected abstract void onFinish(boolean isBackPress);

    @Override
    public void onBackPressed() {
        onFinish(true);
    }

    protected void bindClickListener(int[] ids, View.OnClickListener listener) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    protected <T extends View> T findViewById(Class<T> clazz, int id) {
        return clazz.cast(findViewById(id));
    }
}
