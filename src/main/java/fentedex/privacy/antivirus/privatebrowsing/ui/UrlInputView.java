package fentedex.privacy.antivirus.privatebrowsing.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

/**
 * The address/search box of the navigation bar. Every text change goes to the callback as
 * onQueryChanged; the IME action or the enter key submits the text as onQuerySubmitted. A search
 * url set with setSearchUrl is submitted instead of the text until the text is edited.
 */
public class UrlInputView extends AutoCompleteTextView {

    public interface Callback {
        void onQueryChanged(Object text);

        void onQuerySubmitted(Object text);
    }

    private Callback callback;
    private String searchUrl;

    public UrlInputView(Context context) {
        super(context);
        init();
    }

    public UrlInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UrlInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_GO);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A search url only stands for the text it was set with.
                searchUrl = null;
                if (callback != null) {
                    callback.onQueryChanged(s.toString());
                }
            }
        });
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    submit();
                    return true;
                }
                return false;
            }
        });
    }

    private void submit() {
        if (callback == null) {
            return;
        }
        String query = searchUrl != null ? searchUrl : getText().toString().trim();
        callback.onQuerySubmitted(query);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void dismissSuggestions() {
        dismissDropDown();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
