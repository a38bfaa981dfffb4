/*
 * Inflates the full-screen layout with its ViewPager, creates a Parent_Showcase and reads the
 * launch intent's position and showcase extras and Parent_Showcase's static schoolId.
 */
package com.pridevio.chandraconcept_school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;


public class FullScreenViewActivity extends Activity {
    private Parent_Showcase showcase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources can only be read once the activity is attached to its context.
        String url = getString(R.string.Link) + "get-post-images.php";
        setContentView(R.layout.activity_fullscreen_view);
        ViewPager viewPager = (ViewPager)findViewById(R.id.pager);
        this.showcase = new Parent_Showcase();
        Intent intent = getIntent();
        // position defaults to 0 when the extra is absent.
        intent.getIntExtra("position", 0);
        intent.getStringExtra("showcase");
        Parent_Showcase.schoolId.toString();
    }
}
