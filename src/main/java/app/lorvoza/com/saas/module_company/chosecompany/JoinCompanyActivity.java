/*
 * Shows a name and a company passed in the launching Intent, then returns the user's choice to a
 * caller that used startActivityForResult with request code 221. The join button finishes with
 * RESULT_CONFIRM and the decline button with RESULT_CANCLE. A tap on the container finishes
 * without setting a result, so the caller sees the default cancelled code.
 */
package app.lorvoza.com.saas.module_company.chosecompany;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.lorvoza.com.saas.module_company.R;

public class JoinCompanyActivity extends Activity {
    /**
     * These are custom result codes; the caller must compare the returned code against them, not
     * against Activity.RESULT_OK.
     */
    public static int RESULT_CONFIRM = 116;
    public static int RESULT_CANCLE = 118;
    public static String NAME="name";
    public static String COMPANY="company";

    public static void start(Activity context, String name, String company){
        Intent intent = new Intent(context, JoinCompanyActivity.class);
        intent.putExtra(NAME, name);
        intent.putExtra(COMPANY, company);
        context.startActivityForResult(intent, 221);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_company_layout);

        findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView nameTV = findViewById(R.id.tv_name);
        TextView companyTV = findViewById(R.id.tv_company);
        Button joinBtn = findViewById(R.id.btn_join);
        Button notJoinBtn = findViewById(R.id.btn_notjoin);

        // A missing extra gives null text, which the TextView shows as empty.
        nameTV.setText(getIntent().getStringExtra(NAME));
        companyTV.setText(getIntent().getStringExtra(COMPANY));

        joinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CONFIRM);
                finish();
            }
        });

        notJoinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCLE);
                finish();
            }
        });

    }
}
