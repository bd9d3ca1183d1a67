package com.ralrodor.crazy.snap.echo.editor;

import static org.junit.Assert.*;

import android.content.Intent;
import com.ralrodor.crazy.snap.echo.editor.Activities.CreationsActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.creations_button).performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(CreationsActivity.class.getName(), next.getComponent().getClassName());
    }
}
