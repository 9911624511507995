/*
 * Uses the "menuSelect" extra to choose one page of a single layout. Three values put a fixed
 * title and text into the shared text view. "Register" hides that view and shows the registration
 * form, while any other value, or no extra at all, closes the screen at once. The form loads the
 * stored mobile number into its field and writes the trimmed input back through DBHandler.
 */
package ir.elnetor.co.sam;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the main menu's page named by the extra "menuSelect": Guide, AboutUs, ContactUs (a text
 * each) or Register, where the user saves the mobile number the app sends with its requests.
 */
public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        TextView textViewPage = findViewById(R.id.textViewMenuPage);
        String menuSelect = getIntent().getStringExtra("menuSelect");
        // A missing extra becomes the empty string, so the switch does not fail on null and falls
        // through to default.
        switch (menuSelect == null ? "" : menuSelect) {
            case "Guide":
                setTitle(R.string.action_appGuide);
                textViewPage.setText(R.string.guide_text);
                break;
            case "AboutUs":
                setTitle(R.string.action_aboutUs);
                textViewPage.setText(R.string.about_us_text);
                break;
            case "ContactUs":
                setTitle(R.string.action_contactUs);
                textViewPage.setText(R.string.contact_us_text);
                break;
            case "Register":
                setTitle(R.string.action_register);
                textViewPage.setVisibility(View.GONE);
                showRegisterPage();
                break;
            default:
                finish();
                break;
        }
    }

    private void showRegisterPage() {
        // Final so the click listener below can use the same handler and field.
        final DBHandler db = new DBHandler(this);
        LinearLayout linearLayoutRegister = findViewById(R.id.linearLayoutRegister);
        linearLayoutRegister.setVisibility(View.VISIBLE);
        final EditText editTextMobile = findViewById(R.id.editTextMobile);
        // Pre-fills the field with whatever getUserMobile returns, so a saved number can be edited
        // rather than retyped.
        editTextMobile.setText(db.getUserMobile());
        Button buttonRegister = findViewById(R.id.buttonRegister);
        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because of the trim, an entry of only spaces counts as empty and is refused with
                // a toast. Nothing is saved then and the page stays open.
                String mobile = editTextMobile.getText().toString().trim();
                if (mobile.isEmpty()) {
                    Toast.makeText(MenuActivity.this, getResources().getString(R.string.register_empty), Toast.LENGTH_LONG).show();
                    return;
                }
                db.setUserMobile(mobile);
                Toast.makeText(MenuActivity.this, getResources().getString(R.string.register_saved), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
}
