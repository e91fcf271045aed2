/*
 * Subclasses Activity but only forwards onCreate and setContentView to the base implementations,
 * so it adds no behavior of its own.
 */
package com.ZallaVo.helpers.fear;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

class GraphicsActivity extends Activity {
	
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void setContentView(View view) {
        super.setContentView(view);

    }
    
}
