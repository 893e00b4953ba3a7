/*
 * Builds its whole view tree in the constructor, then runs on one flag, searchOpen, which
 * openSearch and closeSearch set together with the visibility of the logo, the field and the
 * suggestion rows and with the button icon. The searchables are a pool the caller fills;
 * resultList and the rows in results are rebuilt from it on every call to updateResults, so they
 * never outlive a text change. Both listeners are optional, and every callback is skipped while
 * its listener is null. A search always finishes through closeSearch, so onSearchClosed comes
 * after onSearch or onResultClick.
 */
package com.landarel.now.Utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landarel.now.Interfaces.OnFinishState;
import com.quinny898.library.persistentsearch.SearchResult;

import java.util.ArrayList;

/**
 * A persistent search bar, built in code. Closed, it shows the menu button and the logo text;
 * tapping the logo opens it: the text field and the suggestion list appear and the keyboard opens.
 * Every change of the text reports the term and filters the searchables into the suggestion list;
 * the search key or a tapped suggestion ends the search. The button on the left closes an open
 * search, or reports a menu click while the bar is closed.
 */
public class MySearchBox extends LinearLayout {

    /**
     * At most this many suggestions are listed at once.
     */
    private static final int MAX_RESULTS = 5;

    private ImageButton menuButton;
    private TextView logo;
    private EditText search;
    private LinearLayout results;
    /**
     * Duplicates are kept out by addSearchable; the order of adding is the order in which
     * suggestions appear.
     */
    private ArrayList<SearchResult> searchables = new ArrayList<>();
    /**
     * The subset shown right now, in the same order as the rows in results.
     */
    private ArrayList<SearchResult> resultList = new ArrayList<>();
    private boolean searchOpen = false;
    /**
     * The caller's text, kept apart from what the logo shows, so that a blank search can restore
     * it after a term or a tapped title has replaced it.
     */
    private String logoText = "";
    private SearchListener listener;
    private MenuListener menuListener;

    public MySearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(56)));

        menuButton = new ImageButton(context);
        menuButton.setImageResource(android.R.drawable.ic_menu_sort_by_size);
        menuButton.setBackgroundColor(Color.TRANSPARENT);
        bar.addView(menuButton, new LayoutParams(dp(56), dp(56)));

        logo = new TextView(context);
        logo.setTextColor(Color.DKGRAY);
        logo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        logo.setGravity(Gravity.CENTER_VERTICAL);
        logo.setSingleLine(true);
        // The logo and the field both take width 0 with weight 1, and only one of them is visible
        // at a time, so the visible one fills the width left beside the 56 dp button.
        bar.addView(logo, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        search = new EditText(context);
        search.setTextColor(Color.BLACK);
        search.setHintTextColor(Color.GRAY);
        search.setBackgroundColor(Color.TRANSPARENT);
        search.setSingleLine(true);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Hidden until openSearch; while the bar is closed the logo takes its place.
        search.setVisibility(GONE);
        bar.addView(search, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        results = new LinearLayout(context);
        results.setOrientation(VERTICAL);
        results.setBackgroundColor(Color.WHITE);
        results.setVisibility(GONE);
        addView(results, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's icon follows searchOpen, so the same button acts as close while the
                // bar is open and as menu while it is closed.
                if (searchOpen) {
                    closeSearch();
                } else if (menuListener != null) {
                    menuListener.onMenuClick();
                }
            }
        });

        logo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including setText from populateEditText, so the suggestions
                // are rebuilt before the term is reported.
                updateResults();
                if (listener != null) {
                    listener.onSearchTermChanged(s.toString());
                }
            }
        });

        // The keyboard's search key, or Enter on a hardware keyboard, searches the typed text.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the key-down of Enter counts, so a hardware key press searches once and not
                // again on key-up; returning true keeps the field from handling the action itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search(search.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    public void setLogoText(String text) {
        logoText = text;
        logo.setText(text);
        // The hint repeats the logo text, so the opened field shows what the bar stands for until
        // something is typed.
        search.setHint(text);
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * The text field; callers disable it while a search is in flight.
     */
    public EditText getSearch() {
        return search;
    }

    public void addSearchable(SearchResult searchable) {
        // Equality is whatever SearchResult's equals decides; a repeat is dropped without notice.
        if (!searchables.contains(searchable)) {
            searchables.add(searchable);
        }
    }

    public void clearSearchable() {
        // Only the pool is emptied; rows already shown stay until the next updateResults.
        searchables.clear();
    }

    /**
     * Empties the suggestion list and reports it as cleared. The searchables stay.
     */
    public void clearResults() {
        resultList.clear();
        results.removeAllViews();
        if (listener != null) {
            listener.onSearchCleared();
        }
    }

    /**
     * Lists the searchables whose title contains the typed text, ignoring case, up to MAX_RESULTS.
     * The list shows only while the search is open and has entries.
     */
    public void updateResults() {
        resultList.clear();
        results.removeAllViews();
        // A blank term becomes "", which every title contains, so the first five searchables are
        // listed. A term of " Ab " becomes "ab" and matches a title such as "Fab Show".
        String term = search.getText().toString().trim().toLowerCase();
        for (SearchResult searchable : searchables) {
            // Once five are listed, the loop keeps running but adds nothing more.
            if (resultList.size() < MAX_RESULTS && searchable.title.toLowerCase().contains(term)) {
                resultList.add(searchable);
                results.addView(buildRow(searchable));
            }
        }
        // Filtering also runs while the bar is closed, but the rows appear only once it is open.
        results.setVisibility(searchOpen && resultList.size() > 0 ? VISIBLE : GONE);
    }

    public void hideResults() {
        // Leaves resultList and the rows in place, so the next updateResults can show them again.
        results.setVisibility(GONE);
    }

    /**
     * Puts the text in the field, as voice input does, and searches it.
     */
    public void populateEditText(String text) {
        if (!searchOpen) {
            // Opening first makes the field visible and focused before the text is set.
            openSearch();
        }
        // setText fires afterTextChanged, so the suggestions and onSearchTermChanged come before
        // onSearch; search then closes the bar again.
        search.setText(text);
        search.setSelection(search.getText().length());
        search(text);
    }

    private View buildRow(final SearchResult result) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(16), 0, dp(16), 0);
        row.setMinimumHeight(dp(48));

        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(result.icon);
        row.addView(icon, new LayoutParams(dp(24), dp(24)));

        TextView title = new TextView(getContext());
        title.setText(result.title);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setSingleLine(true);
        title.setPadding(dp(16), 0, 0, 0);
        row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the bar is closed the logo shows the chosen title; the typed text stays in
                // the field.
                logo.setText(result.title);
                if (listener != null) {
                    listener.onResultClick(result);
                }
                closeSearch();
            }
        });
        return row;
    }

    private void openSearch() {
        // Set before updateResults below, since that call shows the rows only while searchOpen is
        // true.
        searchOpen = true;
        menuButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        logo.setVisibility(GONE);
        search.setVisibility(VISIBLE);
        search.requestFocus();
        updateResults();
        if (listener != null) {
            listener.onSearchOpened();
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it; the focus requested above is
        // what lets it open on the field.
        imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
    }

    private void closeSearch() {
        searchOpen = false;
        menuButton.setImageResource(android.R.drawable.ic_menu_sort_by_size);
        // The field keeps its text, so reopening shows the last term and its suggestions again.
        search.setVisibility(GONE);
        results.setVisibility(GONE);
        logo.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onSearchClosed();
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this view's window token, so the keyboard is hidden whichever child held the focus.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * An empty term only closes the bar. Otherwise the logo shows the term while the bar is closed,
     * and the listener gets the search.
     */
    private void search(String term) {
        // A blank term restores the caller's logo text and fires no onSearch.
        if (term.trim().length() == 0) {
            logo.setText(logoText);
        } else {
            logo.setText(term);
            if (listener != null) {
                listener.onSearch(term);
            }
        }
        closeSearch();
    }

    private int dp(int value) {
        // Converts dp to pixels for the screen density and truncates the result; at density 1.5,
        // dp(56) is 84 and dp(24) is 36.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface MenuListener {
        void onMenuClick();
    }

    public interface SearchListener {
        void onSearchOpened();

        void onSearchClosed();

        void onSearchTermChanged(String term);

        void onSearch(String term);

        void onResultClick(SearchResult result);

        void onSearchFinished(OnFinishState onFinishState);

        void onSearchCleared();
    }
}
