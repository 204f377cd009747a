/*
 * Runs a 60-second countdown on a button from a worker thread. The inner thread disables the
 * button, writes the remaining seconds into it once per second through the activity's UI thread,
 * then restores a fixed label and makes it clickable again.
 */
package com.solsavio.statistics.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

public class Countdown {
    private Button textview;
    private Activity context;
    private int countnumber = 60;
    
    public Countdown(Context c, Button button){
    	// The cast requires the given Context to be an Activity, since runOnUiThread is needed to
    	// touch the button.
    	context = (Activity) c;
    	textview = button;
    }
    
    class Countthread extends Thread{
	   public void run() {
        
			countnumber = 60;
			context.runOnUiThread(new Runnable() {
				public void run() {
					textview.setClickable(false);
				}
			});
			while (countnumber > 0) {
			context.runOnUiThread(new Runnable(){
		        public void run() {
		               textview.setText(String.valueOf(countnumber));
		            	}
		        });
			try {
				sleep(1 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			countnumber--;
		}
		context.runOnUiThread(new Runnable() {
				public void run() {
		                textview.setText("获取验证码");
		                textview.setClickable(true);
		             }
		         });
	}

    }
}
