/*
 * Shows search results by placing a store list fragment into the screen's container. Each tap with
 * a non-empty trimmed term builds a new FragmentCategories, gives it a fresh Category and the
 * term, and replaces whatever the container held, so only the latest search is on screen.
 */
package pk.callerex.app.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import pk.callerex.app.R;
import pk.callerex.app.fragments.FragmentCategories;
import pk.callerex.app.models.Category;

/**
 * Lists the stores whose name or description hold a term, nearest first, in the main screen's
 * store list given the term instead of a category.
 */
public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_search);
        toolbar.setTitle("Search");
        setSupportActionBar(toolbar);

        final EditText term = (EditText) findViewById(R.id.search_term);
        findViewById(R.id.search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = term.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    term.setError(getString(R.string.error_field_required));
                    return;
                }
                FragmentCategories results = new FragmentCategories();
                // Nothing sets this Category's fields, so its catId is 0 and its name null.
                results.setCategories(new Category());
                results.setSearchTerm(text);
                // No back stack entry is added, so Back leaves the screen instead of returning to
                // an earlier search.
                getSupportFragmentManager().beginTransaction().replace(R.id.container_search, results).commit();
            }
        });
    }
}
