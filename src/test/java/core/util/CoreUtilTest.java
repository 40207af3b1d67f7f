/*
 * Tests core.util helpers: required-field checks that CheckUtils drives from @CheckMust
 * annotations, version comparison, the loading and no-login dialogs of DialogUtil, and the PHP API
 * base address that SibuConstant picks per server type. DialogUtil keeps each dialog in a static
 * field, so setUp clears both fields before every test. The server-type test restores the static
 * type in a finally block for the same reason.
 */
package core.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import core.anum.CheckMust;
import core.bean.ResponseMsgBean;
import core.listener.Checkable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilTest {

    /** A bean as a caller hands one in. */
    static class LoginForm implements Checkable {
        @CheckMust
        String user;
        @CheckMust(false)
        String nickname;
        String note;

        @Override
        public ResponseMsgBean check() {
            return CheckUtils.check(this);
        }
    }

    @Before
    public void setUp() {
        // dialogs of an earlier test belong to that test's main looper
        ReflectionHelpers.setStaticField(DialogUtil.class, "mLoadingDialog", null);
        ReflectionHelpers.setStaticField(DialogUtil.class, "noLoginDialog", null);
    }

    @Test
    public void checkRequiresTheCheckMustFields() {
        LoginForm form = new LoginForm();
        ResponseMsgBean missing = form.check();
        // A missing required field gives code -1 and a message that begins with that field's name.
        assertEquals(-1, missing.code);
        assertTrue(missing.msg.startsWith("user"));

        form.user = "13800000000";
        ResponseMsgBean ok = form.check();
        assertEquals(0, ok.code);
        assertEquals("ok", ok.msg);

        // A null argument is answered with its own message instead of a field check.
        ResponseMsgBean none = CheckUtils.check(null);
        assertEquals(-1, none.code);
        assertEquals("checkable is null", none.msg);
    }

    @Test
    public void compareVersionGivesTheGapOfTheFirstDifferingPart() {
        // "1.5" against "1.3": the first parts match, the second parts give 5 - 3 = 2.
        assertEquals(2, CheckUtils.compareVersion("1.5", "1.3"));
        // Missing parts count as 0, so "1" equals "1.0.0".
        assertEquals(0, CheckUtils.compareVersion("1.0.0", "1"));
        // Parts 1=1 and 0=0 match, then 0 - 3 gives -3; swapping the arguments flips the sign.
        assertEquals(-3, CheckUtils.compareVersion("1", "1.0.3"));
        assertEquals(3, CheckUtils.compareVersion("1.0.3", "1"));
    }

    @Test
    public void loadingAndNoLoginDialogs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With a null view the dialog's content is a ProgressBar, as the assertion below checks.
        DialogUtil.showDialogForLoading(activity, null, false);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        ViewGroup content = first.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ProgressBar);

        // A second call dismisses the dialog already showing and opens a new one, so at most one
        // loading dialog shows at a time.
        DialogUtil.showDialogForLoading(activity, new TextView(activity), true);
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        DialogUtil.dismissDialogForLoading();
        assertFalse(second.isShowing());

        // The no-login dialog keeps the same one-at-a-time rule.
        DialogUtil.ShowNoLoginDialog(activity, new TextView(activity));
        Dialog firstNoLogin = ShadowDialog.getLatestDialog();
        DialogUtil.ShowNoLoginDialog(activity, new TextView(activity));
        Dialog noLogin = ShadowDialog.getLatestDialog();
        assertFalse(firstNoLogin.isShowing());
        // Back does not close it, so only dismissDialogNoLogin does.
        noLogin.onBackPressed();
        assertTrue(noLogin.isShowing());
        DialogUtil.dismissDialogNoLogin();
        assertFalse(noLogin.isShowing());
    }

    @Test
    public void phpApiFollowsTheServerType() {
        try {
            SibuConstant.currentServer_type = SibuConstant.SERVER_TYPE_ONLINE;
            String online = SibuConstant.getPhpAPI();
            assertEquals("http://api.company.example/", online);
            SibuConstant.currentServer_type = SibuConstant.SERVER_TYPE_TEST;
            // The test server type shares the online base address; only prepare-online points at a
            // different host.
            assertEquals(online, SibuConstant.getPhpAPI());
            SibuConstant.currentServer_type = SibuConstant.SERVER_TYPE_PREPARE_ONLINE;
            assertEquals("http://192.168.0.27/", SibuConstant.getPhpAPI());
        } finally {
            SibuConstant.currentServer_type = SibuConstant.SERVER_TYPE_ONLINE;
        }
    }
}
