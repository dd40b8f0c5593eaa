/*
 * Shows a single emote for a limited time. onCreate reads an integer index and a message from the
 * launching intent's extras and maps the index to a file name with getEmoteFileName. It then
 * strips the extension and looks up a resource by that bare name. Names ending in .gif are played
 * as frame animations from an "anim" resource, whose AnimationDrawable is kept in animation and
 * started once the window gains focus; other names are shown as a drawable with a zoom view
 * animation. A banner ad view is added to the admob layout. Two handlers control timing: one
 * enables the close button after 4 seconds, the other posts an AutoCloseRunnable after 15 seconds,
 * and onDestroy removes both pending posts before destroying the ad view.
 */
package com.alrelin.whatsappsmiliesfree;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import junit.framework.Assert;

public class PlayEmote extends Activity {

	/**
	 * Holds the mapped file name at first, then, once onCreate cuts off the extension, the bare
	 * resource name used for the lookup.
	 */
	private String emoteFile;
	com.google.ads.AdView adView;
	/**
	 * A no-argument Handler binds to the looper of the thread that creates it, here the activity's
	 * main thread, so the posted unlock runs on the UI thread.
	 */
	Handler enableCloseHandler = new Handler();
	/**
	 * Assigned only near the end of onCreate, which onDestroy depends on when it clears this
	 * handler.
	 */
	Handler autoCloseHandler;
	Button closeButton;
	/**
	 * Set only in the gif branch of onCreate; for still images it stays null, and the start call
	 * in onWindowFocusChanged fails inside its try.
	 */
	AnimationDrawable animation;
	/**
	 * Index read from the intent extra "emote", or 300 when the extras cannot be read, which
	 * getEmoteFileName maps to its default.
	 */
	int emoteIndex;
	// That is the runnable that will enable the close button

	Runnable enableCloseTask = new EnableCloseRunnable(this);
	/**
	 * Looks up a drawable resource id by bare name (no extension) in the context's own package.
	 * The asserts throw an assertion error on a null context or name, and getIdentifier returns 0
	 * when no resource of that name exists.
	 */
	public static int getDrawableId(Context context, String name)
	{
	    Assert.assertNotNull(context);
	    Assert.assertNotNull(name);
	    return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * @param index Emote index that identify the emote
	 * @return the filename of the corresponding emote
	 */
	private String getEmoteFileName(int index){
		// Every path through the switch below overwrites this, so the returned name is never
		// empty.
		String nombre="";
		
		// Indices 1 to 129 each have a case. Any other value, including 0, negatives and the 300
		// fallback from onCreate, goes to default and yields b1b.png. Some indices share a file,
		// for example 2 and 38 both map to b1b.png.
		switch(index){
		case 1:
		    nombre = "dancing_trollface.gif";
		    break;

		case 2:
		    nombre = "b1b.png";
		    break;

		case 3:
		    nombre = "u_mad_troll.gif";
		    break;

		case 4:
		    nombre = "jiji.jpg";
		    break;

		case 5:
		    nombre = "fuck.gif";
		    break;

		case 6:
		    nombre = "wtfkiss.png";
		    break;

		case 7:
		    nombre = "trollumad.gif";
		    break;

		case 8:
		    nombre = "yaoming.png";
		    break;

		case 9:
		    nombre = "maximumtrolling.gif";
		    break;

		case 10:
		    nombre = "nothingtodo.png";
		    break;

		case 11:
		    nombre = "genius.png";
		    break;

		case 12:
		    nombre = "awwyea.png";
		    break;

		case 13:
		    nombre = "pokerface.png";
		    break;

		case 14:
		    nombre = "itsfree.jpg";
		    break;

		case 15:
		    nombre = "itssomething.png";
		    break;

		case 16:
		    nombre = "cutness.png";
		    break;

		case 17:
		    nombre = "encryptedtext no cuenta";
		    break;

		case 18:
		    nombre = "emoteallok.gif";
		    break;

		case 19:
		    nombre = "emoteawesome.gif";
		    break;

		case 20:
		    nombre = "emotebabas.gif";
		    break;

		case 21:
		    nombre = "emotecereal.gif";
		    break;

		case 22:
		    nombre = "emotechallenge.gif";
		    break;

		case 23:
		    nombre = "emotedatass.gif";
		    break;

		case 24:
		    nombre = "emoteforeveralone.gif";
		    break;

		case 25:
		    nombre = "emoteforevercry.gif";
		    break;

		case 26:
		    nombre = "emotefuckyeah.gif";
		    break;

		case 27:
		    nombre = "emotekiddingme.gif";
		    break;

		case 28:
		    nombre = "emotelied.gif";
		    break;

		case 29:
		    nombre = "emotelol.gif";
		    break;

		case 30:
		    nombre = "emotemegusta.gif";
		    break;

		case 31:
		    nombre = "emotemotherofgod.gif";
		    break;

		case 32:
		    nombre = "emoteokey.gif";
		    break;

		case 33:
		    nombre = "emotepf.gif";
		    break;

		case 34:
		    nombre = "emoterage.gif";
		    break;

		case 35:
		    nombre = "emotesire.gif";
		    break;

		case 36:
		    nombre = "emotetroll.gif";
		    break;

		case 37:
		    nombre = "emotewhy.gif";
		    break;

		case 38:
		    nombre = "b1b.png";
		    break;

		case 39:
		    nombre = "b2b.png";
		    break;

		case 40:
		    nombre = "b3b.png";
		    break;

		case 41:
		    nombre = "b4b.png";
		    break;

		case 42:
		    nombre = "b5b.png";
		    break;

		case 43:
		    nombre = "b6b.png";
		    break;

		case 44:
		    nombre = "b7b.png";
		    break;

		case 45:
		    nombre = "b8b.png";
		    break;

		case 46:
		    nombre = "b9b.png";
		    break;

		case 47:
		    nombre = "b10b.png";
		    break;

		case 48:
		    nombre = "b11b.png";
		    break;

		case 49:
		    nombre = "b12b.png";
		    break;

		case 50:
		    nombre = "b13b.png";
		    break;

		case 51:
		    nombre = "b14b.png";
		    break;

		case 52:
		    nombre = "b15b.png";
		    break;

		case 53:
		    nombre = "b16b.png";
		    break;

		case 54:
		    nombre = "b17b.png";
		    break;

		case 55:
		    nombre = "b18b.png";
		    break;

		case 56:
		    nombre = "b19b.png";
		    break;

		case 57:
		    nombre = "b20b.png";
		    break;

		case 58:
		    nombre = "b21b.png";
		    break;

		case 59:
		    nombre = "b22b.png";
		    break;

		case 60:
		    nombre = "b23b.png";
		    break;

		case 61:
		    nombre = "b24b.png";
		    break;

		case 62:
		    nombre = "b25b.png";
		    break;

		case 63:
		    nombre = "b26b.png";
		    break;

		case 64:
		    nombre = "b27b.png";
		    break;

		case 65:
		    nombre = "b28b.png";
		    break;

		case 66:
		    nombre = "b29b.png";
		    break;

		case 67:
		    nombre = "b30b.png";
		    break;

		case 68:
		    nombre = "b31b.png";
		    break;

		case 69:
		    nombre = "b32b.png";
		    break;

		case 70:
		    nombre = "b33b.png";
		    break;

		case 71:
		    nombre = "b34b.png";
		    break;

		case 72:
		    nombre = "b35b.png";
		    break;

		case 73:
		    nombre = "b36b.png";
		    break;

		case 74:
		    nombre = "b37b.png";
		    break;

		case 75:
		    nombre = "b38b.png";
		    break;

		case 76:
		    nombre = "b39b.png";
		    break;

		case 77:
		    nombre = "b40b.png";
		    break;

		case 78:
		    nombre = "b128_1b.png";
		    break;

		case 79:
		    nombre = "b128_2b.png";
		    break;

		case 80:
		    nombre = "b128_3b.png";
		    break;

		case 81:
		    nombre = "b128_4b.png";
		    break;

		case 82:
		    nombre = "b128_5b.png";
		    break;

		case 83:
		    nombre = "b128_6b.png";
		    break;

		case 84:
		    nombre = "b128_7b.png";
		    break;

		case 85:
		    nombre = "b128_8b.png";
		    break;

		case 86:
		    nombre = "b128_9b.png";
		    break;

		case 87:
		    nombre = "b128_10b.png";
		    break;

		case 88:
		    nombre = "b128_11b.png";
		    break;

		case 89:
		    nombre = "b128_12b.png";
		    break;

		case 90:
		    nombre = "b128_13b.png";
		    break;

		case 91:
		    nombre = "b128_14b.png";
		    break;

		case 92:
		    nombre = "b128_15b.png";
		    break;

		case 93:
		    nombre = "b128_16b.png";
		    break;

		case 94:
		    nombre = "b128_17b.png";
		    break;

		case 95:
		    nombre = "b128_18b.png";
		    break;

		case 96:
		    nombre = "b128_19b.png";
		    break;

		case 97:
		    nombre = "b128_20b.png";
		    break;

		case 98:
		    nombre = "b128_21b.png";
		    break;

		case 99:
		    nombre = "b128_22b.png";
		    break;

		case 100:
		    nombre = "b128_23b.png";
		    break;

		case 101:
		    nombre = "b128_24b.png";
		    break;

		case 102:
		    nombre = "b128_25b.png";
		    break;

		case 103:
		    nombre = "b128_26b.png";
		    break;

		case 104:
		    nombre = "b128_27b.png";
		    break;

		case 105:
		    nombre = "b128_28b.png";
		    break;

		case 106:
		    nombre = "b128_29b.png";
		    break;

		case 107:
		    nombre = "b128_30b.png";
		    break;

		case 108:
		    nombre = "b128_31b.png";
		    break;

		case 109:
		    nombre = "b128_32b.png";
		    break;

		case 110:
		    nombre = "b128_33b.png";
		    break;

		case 111:
		    nombre = "b128_34b.png";
		    break;

		case 112:
		    nombre = "b128_35b.png";
		    break;

		case 113:
		    nombre = "b128_36b.png";
		    break;

		case 114:
		    nombre = "b128_37b.png";
		    break;

		case 115:
		    nombre = "b128_38b.png";
		    break;

		case 116:
		    nombre = "b128_39b.png";
		    break;

		case 117:
		    nombre = "b128_40b.png";
		    break;

		// Indices 118 to 120 give the rain, lips and matrix names that onCreate later matches for
		// the fill-parent layout.
		case 118:
		    nombre = "rain.gif";
		    break;

		case 119:
		    nombre = "lips.gif";
		    break;
		    
		case 120:
			nombre = "matrix.gif";
			break;
			
		case 121:
		    nombre = "gshy.gif";
		    break;
		    
		case 122:
			nombre = "gtorch.gif";
			break;
			
		case 123:
			nombre = "gvanish.gif";
			break;
		
		case 124:
			nombre = "gojitos.gif";
		break;
		
		case 125:
			nombre = "gyawn.gif";
		break;
		
		case 126:
			nombre = "ggafas.gif";
		break;
		
		case 127:
			nombre = "gdorky.gif";
		break;
		
		case 128:
			nombre = "gbat.gif";
		break;
		
		case 129:
			nombre = "gangel.gif";
		break;
		    
		// Out-of-range indices show the same picture as index 2.
		default: 
		    nombre = "b1b.png";
		    break;

		}
		
		return nombre;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		emoteFile="";
		String msg="";
		// getExtras() returns null when the intent carries no extras, so the dereference throws
		// and lands in the catch below.
		try{
		// Emote index that represents the emote
		
			
			emoteIndex= getIntent().getExtras().getInt("emote");
			msg =  getIntent().getExtras().getString("msg");
		}catch (Exception e){
			// 300 has no case in getEmoteFileName, so the screen falls back to b1b.png with the
			// error text as its message.
			emoteIndex=300;
			e.printStackTrace();
			msg ="Error loading message";
		}
		
		// Resolved before the layout is set, because the branch below chooses gif or still-image
		// handling from this name.
		emoteFile = getEmoteFileName(emoteIndex);
		
		// Create view
		setContentView(R.layout.main);
		// Admob
		LinearLayout layout = findViewById(R.id.admob);
        // The Google Ads ID
        String AD_UNIT_ID = "YOUR_AD_UNIT_ID"; 
        
        // Get the banner started
        this.adView = new com.google.ads.AdView(this, com.google.ads.AdSize.BANNER, AD_UNIT_ID);
        // Add the ad to the bottom of the activity
        layout.addView(this.adView);
        // Initiate the AdRequest in the background
        com.google.ads.AdRequest adRequest = new com.google.ads.AdRequest();
       
        // Initiate the ad request
        this.adView.loadAd(adRequest);

		// EMOTES
		// Buttons
		closeButton = findViewById(R.id.closeButton);

		// Disable the close button for a time.
		closeButton.setEnabled(false);

		// A runnable makes the button enabled 4 seconds after the emote is loaded
		enableCloseHandler.postDelayed(enableCloseTask, 4000);

		// The listener is attached now, but the button stays disabled until enableCloseTask runs,
		// and a disabled button delivers no clicks.
		closeButton.setOnClickListener(new CloseClickListener(this));


		// We load the variable that tells us whether we will show text of emote
		SharedPreferences prefs = getSharedPreferences("config",MODE_PRIVATE);
		// Defaults to false, so the message stays hidden unless the "showmsgemote" entry in the
		// private "config" preferences has been set to true.
		boolean showText = prefs.getBoolean("showmsgemote", false);

		// In both branches below, this view is hidden when the message is exactly one space or
		// showText is false; otherwise it shows msg.
		TextView msgView = findViewById(R.id.msg);

		try{
			// Gifs are played as frame animations, other images are shown as a drawable
			if(emoteFile.contains(".gif")){ //If it's gif
				
				// If the message was empty, or the user choose "no" to whow text use a textview.visibility.gone
				if(msg.equals(" ") || !showText){
					msgView.setVisibility(View.GONE);
				}else{
					msgView.setText(msg);
				}

				// split takes a regular expression in which the dot matches any character; the
				// text before the first match is kept, so dancing_trollface.gif becomes
				// dancing_trollface.
				emoteFile = emoteFile.split(".gif")[0];
				// The frame animation is an "anim" resource with the same bare name; getIdentifier
				// returns 0 if none exists.
				int dAnim = getApplicationContext().getResources().getIdentifier(emoteFile, "anim", getPackageName());

				ImageView emote = findViewById(R.id.webView);

				// These special emotes need to be fullscreen. This param the layout of the image widget on the fly
				if(emoteFile.contains("matrix") ||emoteFile.contains("rain") ||emoteFile.contains("lips")){
					// Fill-parent in both directions with weight 1 lets the image take the
					// remaining space of its LinearLayout parent.
					emote.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1));		    		 
				}

				// Setting the animation-list as the background is what makes getBackground return
				// an AnimationDrawable for the cast below.
				emote.setBackgroundResource(dAnim);
				// CENTER_INSIDE keeps the whole image inside the view
				emote.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// Not started here; onWindowFocusChanged starts it once the window has focus.
				animation = (AnimationDrawable) emote.getBackground();

			}else{ //If it's an image

				// If the message was empty, or the user choose "no" to whow text use a textview.visibility.gone
				if(msg.equals(" ") || !showText){
					msgView.setVisibility(View.GONE);
				}else{
					msgView.setText(msg);
				}			    	 

				// Strip the file extension
				emoteFile = emoteFile.substring(0, emoteFile.length() - 4);

				ImageView emote = findViewById(R.id.webView);
				// The bare name must match a drawable in this package; the id comes from
				// getDrawableId.
				emote.setImageResource(getDrawableId(getApplicationContext(), emoteFile));

				Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.zoominout);
				// zoominout is a view animation applied to the ImageView itself, separate from the
				// frame animation used for gifs.
				emote.startAnimation(myAnim);
			}

		}catch(Resources.NotFoundException e){
			// A missing resource is only logged; execution continues, so the auto-close below is
			// still scheduled.
			e.printStackTrace();
		}

		// Close the emote automatically after 15 seconds.

		autoCloseHandler = new Handler();
		// AutoCloseRunnable receives this activity. The post is queued on the main looper, and
		// onDestroy removes it if the screen is destroyed first.
		autoCloseHandler.postDelayed(new AutoCloseRunnable(this), 15000);

	}

	@Override
	protected void onDestroy() {
		// Drop the pending unlock and auto-close, so they no longer hold this screen.
		enableCloseHandler.removeCallbacks(enableCloseTask);
		// Passing null removes every pending callback and message on this handler, including the
		// auto-close runnable, which has no stored reference.
		autoCloseHandler.removeCallbacksAndMessages(null);
		// Releases the banner ad view created in onCreate before the activity itself is torn down.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only defers to the default handling, so Back behaves as in any activity.
		return super.onKeyDown(keyCode, event);
	}	  

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// There is no animation for non-gif emotes, so starting it is guarded
		if(hasFocus){
			try{
				animation.start();
			}catch(Exception e){

			}
		}
		// Super is called after the start attempt, whether focus was gained or lost.
		super.onWindowFocusChanged(hasFocus);
	}	 
}
