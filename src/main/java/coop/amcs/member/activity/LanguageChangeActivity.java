/*
 * Lets the user pick the app language from two choices and then moves on to registration. The
 * chosen position is saved to shared preferences under ConstantUtil.LOCALEALNG as a string index,
 * where 0 is English and 1 is Hindi. On API 21 and above a MaterialSpinner offers the choice, and
 * on older devices a platform Spinner does; the other widget is hidden, and both write the same
 * preference. findId has to fill the view fields before init wires them up.
 */
package coop.amcs.member.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import coop.amcs.member.R;
import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.util.SharedPrefUtil;

/**
 * Activity For language change
 */
public class LanguageChangeActivity extends AppCompatActivity {
    /**
     * Picker used on API 21 and above; spinnerLangauge is its counterpart on older devices, and
     * only one of the two is visible at a time.
     */
    MaterialSpinner spinner;
    Spinner spinnerLangauge;
    Button btnNext;
    ImageView ivBack;
    TextView tvTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_langauge_selection);
        findId();
        // findId must run first, since init dereferences every view field it assigns.
        init();
    }

    /**
     * Initialization of call back function
     */
    private void init() {
        // Resets the stored index to "0" each time the screen is created, so the reads below
        // always find a value and English is preselected.
        SharedPrefUtil.setStringPreference(this, ConstantUtil.LOCALEALNG, "0");
        tvTitle.setText(getString(R.string.txt_select_language));
        // Positions in this array are what gets stored, so picking the second entry saves "1"
        // under LOCALEALNG.
        final String[] array = new String[]{"English", "हिंदी"};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            spinner.setItems(array);
            if (SharedPrefUtil.getStringPreference(LanguageChangeActivity.this, ConstantUtil.LOCALEALNG) != null) {
                spinner.setSelectedIndex(Integer.parseInt(SharedPrefUtil.getStringPreference(LanguageChangeActivity.this, ConstantUtil.LOCALEALNG)));
            }
            spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                @Override
                public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                    SharedPrefUtil.setStringPreference(LanguageChangeActivity.this, ConstantUtil.LOCALEALNG, String.valueOf(position));
                }
            });
            spinnerLangauge.setVisibility(View.GONE);
            spinner.setVisibility(View.VISIBLE);
        } else {
            // Below API 21 the platform Spinner is shown instead, fed from the same array through
            // spinner_item rows.
            spinnerLangauge.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, array);
            spinnerLangauge.setAdapter(spinnerArrayAdapter);
            if (SharedPrefUtil.getStringPreference(LanguageChangeActivity.this, ConstantUtil.LOCALEALNG) != null) {
                spinnerLangauge.setSelection(Integer.parseInt(SharedPrefUtil.getStringPreference(LanguageChangeActivity.this, ConstantUtil.LOCALEALNG)));
            }
            spinnerLangauge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    SharedPrefUtil.setStringPreference(LanguageChangeActivity.this, ConstantUtil.LOCALEALNG, String.valueOf(i));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent loginAct = new Intent(LanguageChangeActivity.this, RegisterActivity.class);
                startActivity(loginAct);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // finish removes this screen from the back stack, so going back from registration
                // does not return here.
                finish();

            }
        });
    }

    /**
     * Find View By Id
     */
    private void findId() {
        spinnerLangauge = findViewById(R.id.act_langauge_spinner);
        spinner = findViewById(R.id.spinner);
        btnNext = findViewById(R.id.act_lang_btn_go);
        ivBack = findViewById(R.id.toolbar_iv_back);
        // INVISIBLE rather than GONE hides the back icon but keeps its space in the toolbar
        // layout.
        ivBack.setVisibility(View.INVISIBLE);
        tvTitle = (TextView) findViewById(R.id.toolbar_tv);
    }
}
