/*
 * Launch entry point that opens MainSplashedActivity and finishes at once, so only
 * MainSplashedActivity stays in the back stack.
 */
package nl.dravelio;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = new Intent(MainActivity.this, MainSplashedActivity.class);
        startActivity(i);
        finish();
    }
}
