/*
 * Edits the user's signature as a single line of at most 50 counted characters. start opens it
 * with the current text under request code 107, and save returns the edited text under the same
 * "signature" key with RESULT_OK. An added input filter removes newlines, the enter key or an
 * editor action saves, and a text watcher keeps the remaining-count label current.
 */
package com.welreza.huahuo.function.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.LinedEditText;

public class SignatureActivity extends SystemBarTintActivity {

  private LinedEditText editText;
  private TextView remainingText;
  private String originalSignature;

  public static void start(Activity activity, String signature) {
    Intent intent = new Intent(activity, SignatureActivity.class);
    intent.putExtra("signature", signature);
    // The caller's onActivityResult must look for request code 107 and read the "signature" extra.
    activity.startActivityForResult(intent, 107);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_signature);
    originalSignature = getIntent().getStringExtra("signature");
    initViews();
  }

  private void initViews() {
    editText = (LinedEditText) findViewById(R.id.letSignature);
    remainingText = (TextView) findViewById(R.id.tvRemaining);
    editText.setOnEditorActionListener((v, actionId, event) -> handleEditorAction(v, actionId, event));
    InputFilter filter = (source, start, end, dest, dstart, dend) -> filterNewlines(source, start, end, dest, dstart, dend);
    // Keeps the view's first existing filter and adds the newline filter after it, so the view
    // must already have at least one filter or the index throws.
    editText.setFilters(new InputFilter[]{editText.getFilters()[0], filter});
    editText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    editText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        // 50 is fixed here, e.g. 12 characters gives 38.
        int remaining = 50 - editText.getText().length();
        remainingText.setText(getString(R.string.signature_edit_remaining_hint, remaining));
      }
    });
    // Called after the watcher is attached so the counter starts from the original text. A null
    // extra leaves the field empty and the count at 50.
    editText.setText(originalSignature);
  }

  private boolean handleEditorAction(TextView tv, int actionId, KeyEvent event) {
    // A null event comes from a soft-keyboard action such as Done; a hardware enter key also
    // saves. Returning true consumes the event.
    if(event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
      save(null);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Always returns a new string, so pasted "a\nb" becomes "ab" and any spans in the source are
   * dropped.
   */
  private static CharSequence filterNewlines(CharSequence source, int start, int end,
      Spanned dest, int dstart, int dend) {
    String sourceStr = source.toString();
    sourceStr = sourceStr.replace("\n", "");
    return sourceStr;
  }

  public void save(View view) {
    final String signature = editText.getText().toString();
    // Blank or whitespace-only text is rejected, but accepted text is returned untrimmed.
    if(TextUtils.isEmpty(signature.trim())) {
      ToastUtils.showToast(R.string.signature_empty_hint);
      return;
    }

    Intent intent = new Intent();
    intent.putExtra("signature", signature);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  public void back(View view) {
    finish();
  }
}
