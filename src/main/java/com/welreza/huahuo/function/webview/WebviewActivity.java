/*
 * Single-screen host that shows a web page inside a WebviewFragment. The static launch helpers put
 * the URL and a no-title-bar flag into the Intent, and onCreate reads them back to build the
 * fragment, or reuses the one the fragment manager already holds. Key presses and activity results
 * are handed to that fragment first, so page history and results for the JavaScript bridge are
 * handled there.
 */
package com.welreza.huahuo.function.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;

public class WebviewActivity extends SystemBarTintActivity  {

    private WebviewFragment fragment;
    /**
     * Set to true in onResume; nothing in this class reads it.
     */
    private boolean resumed = false;

    /**
     * Passes 0 as the flags, so the Intent carries no launch flags at all, unlike launch and
     * launchWithTitleBarOption, which add FLAG_ACTIVITY_NEW_DOCUMENT.
     */
    public static void launchWithoutFlags(Context context, String url, boolean noTitleBar) {
        launchWithFlags(context, url, noTitleBar, 0);
    }

    public static void launch(Context context, String urlString) {
        launchWithTitleBarOption(context, urlString, false);
    }

    public static void launchWithTitleBarOption(Context context, String urlString, boolean noTitleBar) {
        launchWithFlags(context, urlString, noTitleBar, Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    }

    /**
     * setFlags replaces any flags already on the Intent. The extra keys "activity_url" and
     * "INTENT_NO_TITLE_BAR" must match the ones initFragment reads.
     */
    private static void launchWithFlags(Context context, String urlString, boolean noTitleBar, int flags) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.setFlags(flags);
        intent.putExtra("activity_url", urlString);
        intent.putExtra("INTENT_NO_TITLE_BAR", noTitleBar);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initFragment();
    }

    private void initFragment() {
        // After the activity is recreated, the fragment manager has already restored the fragment
        // into flContent, so it is reused. Adding a new one here would stack a second
        // WebviewFragment and load the page twice.
        if (getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof WebviewFragment) {
            fragment = (WebviewFragment) getSupportFragmentManager().findFragmentById(R.id.flContent);
            return;
        }
        Intent intent = getIntent();
        String url = intent.getStringExtra("activity_url");
        // If the extra is missing, the title bar is shown (default false).
        boolean noTitleBar = intent.getBooleanExtra("INTENT_NO_TITLE_BAR", false);

        // newInstance builds the signed URL at once, so a null URL extra fails there, because
        // buildUrl calls contains on it.
        fragment = WebviewFragment.newInstance(url, noTitleBar);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.flContent, fragment)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }


    /**
     * Every key press goes to the fragment first. When the page has history, the fragment steps
     * back and the press is consumed; otherwise the activity's default handling runs, which for
     * Back closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (fragment != null) {
            boolean handled = fragment.handleBackKey(keyCode, event);
            if (handled) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the fragment can pass the result on to its JavaScript bridge helper; this
        // is skipped if no fragment has been set up yet.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
