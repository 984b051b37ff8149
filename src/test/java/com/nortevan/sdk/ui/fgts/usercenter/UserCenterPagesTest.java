/*
 * Walks the user centre's buttons after a visitor logs in, with two meta-data values set before
 * start. Binding with no client app installed shows a toast, and the VIP button loads the
 * backend's page and marks it clicked. The agreement link opens a web dialog, and the
 * customer-service dialog sends the authorization script only to its own page. The real-name
 * button leads to the verification screen. loaded reads the URL last loaded into the WebView the
 * Host finds.
 */
package com.nortevan.sdk.ui.fgts.usercenter;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnonex.proxy.Manager;
import com.nortevan.base.utils.MetaData;
import com.nortevan.network.storage.AccessUserStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterPagesTest {

    private static String loaded(Host host) {
        return shadowOf(host.find(WebView.class)).getLastLoadedUrl();
    }

    @Test
    public void theUserCentreOpensWechatVipAgreementCustomerServiceAndRealNamePages() {
        Host host = new Host();
        // Both values are written before host.start(), so they are present when the SDK starts.
        MetaData.getInstance(host.app).setValue("WX_APP_ID", "wx-test");
        MetaData.getInstance(host.app).setValue("WX_LOGIN_ENABLE", "true");
        host.start().loginAsVisitor();
        String userId = AccessUserStorage.getAuthUser(host.app).getUserId();
        host.run(() -> Manager.updateExtraData("1", "r1", "0", "Hero", "5", "s1", "Server One", "nil", "2", "nil", "0", "x", "clan"));
        host.run(Manager::showUserCenter);

        host.click("btn_goat_bindWechat");
        assertEquals("未检测到微信客户端，请安装后重试", ShadowToast.getTextOfLatestToast());

        host.click("btn_goat_vipCert");
        assertEquals("GoatActivity/VipCertFgt", host.screen());
        assertEquals(host.backend.url() + "/pages/vip", loaded(host));
        assertTrue(host.backend.account(userId).get("vipClicked").getAsBoolean());
        host.click("btn_header_back");
        // On return, the VIP button must show the drawable named goat_center_vip.
        assertEquals(host.app.getResources().getIdentifier("goat_center_vip", "drawable", host.app.getPackageName()),
                shadowOf(((ImageView) host.view("btn_goat_vipCert")).getDrawable()).getCreatedFromResId());

        TextView scheme = host.view("tv_center_scheme");
        ((Spanned) scheme.getText()).getSpans(0, scheme.length(), ClickableSpan.class)[0].onClick(scheme);
        host.settle();
        assertEquals("GoatActivity/UserCenterFgt + DefaultWebViewDialog", host.screen());
        assertEquals(host.backend.url() + "/pages/terms", loaded(host));
        host.click("btn_back");

        host.click("btn_goat_customer_service");
        assertEquals("MainActivity + CSWebViewDialog", host.screen());
        assertTrue(loaded(host).startsWith(host.backend.url() + "/pages/cs?"));
        // The user's authorization goes to the customer-service page, not to a page it links to.
        WebView cs = host.find(WebView.class);
        WebChromeClient chrome = shadowOf(cs).getWebChromeClient();
        // A title arriving for the customer-service page triggers the authorization script.
        chrome.onReceivedTitle(cs, "cs");
        host.settle();
        assertTrue(loaded(host).startsWith("javascript:var authorization="));
        // After navigating away, a new title must load nothing more, so the last URL stays the
        // outside page.
        cs.loadUrl("http://elsewhere.test/");
        chrome.onReceivedTitle(cs, "elsewhere");
        host.settle();
        assertEquals("http://elsewhere.test/", loaded(host));
        // Back closes the customer-service dialog before the user centre is opened again.
        ShadowDialog.getLatestDialog().onBackPressed();

        host.run(Manager::showUserCenter).click("btn_goat_realname");
        assertEquals("GoatActivity/PayRealNameFgt", host.screen());
    }
}
