/*
 * Main settings screen for the emote keyboard and the accessibility service. It lists the enabled
 * input methods in a spinner and saves the chosen position as "keyboardnumber". It offers buttons
 * that open the system keyboard picker and the input-method settings. Three checkboxes persist
 * faceB, showmsgemote and autoload in the shared "config" preferences, and AccessService reads
 * faceB and autoload from there. onCreate builds the spinner and wires every listener, while
 * onResume rebuilds the list so keyboards enabled in settings show up on return.
 */
package com.alrelin.whatsappsmiliesfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

public class MainPage extends Activity {
	
	private InputMethodManager imManager;
    /**
     * Display names of the enabled input methods, rebuilt in both onCreate and onResume.
     */
    private ArrayList listakeyboard; 
    private Iterator itk;
    private Spinner keyboardSpinner;
    private ArrayAdapter adaptador;
    /**
     * Saved spinner position, clamped against the current list size before it is used.
     */
    private int numberkey;
    SharedPreferences prefs;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainpage);
        Button btnActivateKeyboard = findViewById(R.id.activateKeyb);
        Button btnEnableKeyboards = findViewById(R.id.activate);
        
        // Lista de teclados activados
        imManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		listakeyboard = new ArrayList(); 
		itk = imManager.getEnabledInputMethodList().iterator();
		while (itk.hasNext()) {
			
			String[] nombre = null;
			try {
				// Regex "/." means "/" plus any one character, so "pkg/.Ime, x" gives ["pkg",
				// "Ime, x"] and the comma split below keeps "Ime".
				nombre = itk.next().toString().split("/.");
			} catch (Exception e) {
				e.printStackTrace();
			}		
			try {
				nombre = nombre[1].split(",");
			} catch (Exception e) {
				// A string without "/" yields one element, so nombre[1] throws and the entry is
				// listed as "Unknown Keyboard".
				nombre[0] = "Unknown Keyboard";
				e.printStackTrace();
			}
			listakeyboard.add(nombre[0]);
		}
		prefs = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		numberkey = prefs.getInt("keyboardnumber", 0);
        keyboardSpinner = findViewById(R.id.keyboards); 
        try{
        	adaptador = new ArrayAdapter(this, android.R.layout.simple_spinner_item, listakeyboard);
        	adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        catch (Exception ex) {
        	ex.printStackTrace();
		}
        
        try{
        		keyboardSpinner.setAdapter(adaptador);
        
        		try{
        			
        			// Clamps a stale index: with 3 keyboards and a saved 3 it selects 2; a saved 5
        			// falls back to 0.
        			if (keyboardSpinner.getAdapter().getCount() == numberkey && numberkey != 0) {
        				keyboardSpinner.setSelection(numberkey - 1);
        			}
        			else if (keyboardSpinner.getAdapter().getCount() > numberkey)
        			{
        				keyboardSpinner.setSelection(numberkey);
        			}
        			else {
        				keyboardSpinner.setSelection(0);
        			}
        		}
        		catch (Exception ex) {
        			keyboardSpinner.setSelection(0);
        			ex.printStackTrace();
        		}
        }
        catch (Exception e){
        	e.printStackTrace();
        }
        
        keyboardSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {     //Guardamos el teclado seleccionado en las preferencias
    		
    		

			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				
				
				System.out.println("Guardado: " + pos);
				// commit writes synchronously, so the stored position is in place before the
				// callback returns.
				Editor edit = prefs.edit();
				edit.putInt("keyboardnumber", pos); ///Le asignamos el valor seleccionado
				edit.commit();
				
			}

    			public void onNothingSelected(AdapterView<?> parent) {
				
			}
    		});
        
        btnActivateKeyboard.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {

				InputMethodManager imeManager = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Opens the system dialog for switching the active keyboard.
				imeManager.showInputMethodPicker();
			}
		});
        
        btnEnableKeyboards.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Opens system settings where a keyboard must first be enabled before it shows in
				// the spinner.
				Intent i = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
				startActivity(i);
			}
		});
        
        final SharedPreferences pref = getSharedPreferences("config", Context.MODE_PRIVATE);
	    boolean showmsgemote=pref.getBoolean("showmsgemote", false);
	    boolean autoload=pref.getBoolean("autoload", true);
	    boolean facebook=pref.getBoolean("faceB", false);
		final ImageButton buttoninfo = findViewById(R.id.buttoninfo);
		buttoninfo.setOnClickListener(new OnClickListener() {
	              @Override
	              public void onClick(View v) {						
						Intent showabout = new Intent().setClass(getApplicationContext(),About.class);
						showabout.setFlags(Intent.FLAG_FROM_BACKGROUND);
						startActivity(showabout);
	              }
	    });
		final CheckBox Fbconfig = findViewById(R.id.ActivFB);	
		// The saved state is restored before the listener is attached, so it neither rewrites the
		// preference nor shows a toast.
		if(facebook){
			Fbconfig.setChecked(true);
		}
		
		Fbconfig.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Editor edit = pref.edit();
		    	// AccessService rereads faceB on every event, so the change applies to the next
		    	// Facebook event.
		    	edit.putBoolean("faceB", isChecked);
		    	edit.commit();
            	if(isChecked){
            		Toast.makeText(getApplicationContext(), "Facebook Messenger Smilies ENABLED", Toast.LENGTH_SHORT).show();
            		
            	}
            	else
            	{
            		Toast.makeText(getApplicationContext(), "Facebook Messenger Smilies DISABLED", Toast.LENGTH_SHORT).show();
            	}
            	
            } 
        });
		
		final CheckBox showmsgemote_check = findViewById(R.id.showmsgemote);
		if(showmsgemote){
			showmsgemote_check.setChecked(true);
		}
		
		showmsgemote_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Editor edit = pref.edit();
		    	// Stored for other screens; the toast only confirms the new state.
		    	edit.putBoolean("showmsgemote", isChecked);
		    	edit.commit();
            	if(isChecked){
            		Toast.makeText(getApplicationContext(), "Emote message enabled", Toast.LENGTH_SHORT).show();
            		
            	}
            	else
            	{
            		Toast.makeText(getApplicationContext(), "Emote message disabled", Toast.LENGTH_SHORT).show();
            	}
            	
            }
        });
		final CheckBox autoload_check = findViewById(R.id.AutoLoad);
		if(autoload){
			autoload_check.setChecked(true);
		}
		autoload_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Editor edit = pref.edit();
		    	// Controls whether AccessService reads the newest message and plays its emote
		    	// without a tap.
		    	edit.putBoolean("autoload", isChecked);
		    	edit.commit();
            	if(isChecked){
            		Toast.makeText(getApplicationContext(), "Message auto-load enabled", Toast.LENGTH_SHORT).show();
            		
            	}
            	else
            	{
            		Toast.makeText(getApplicationContext(), "Message auto-load disabled", Toast.LENGTH_SHORT).show();
            	}
            	
            }
        });
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode  == KeyEvent.KEYCODE_BACK) {
			// Back finishes the activity directly instead of using the default handling.
			this.finish();	
			return false;
		
		} 
		else {
		
		return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.instalation) {
			
			Intent installguide = new Intent().setClass(getApplicationContext(),InstallGuide.class);
			startActivity(installguide);
			
		}
		
		// Returns true for every item, so any menu item counts as handled.
		return true;
	}
	
	@Override
	protected void onResume() {
		// Repeats the onCreate list building so keyboards enabled in settings appear when the user
		// comes back.
		imManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		listakeyboard = new ArrayList(); 
		itk = imManager.getEnabledInputMethodList().iterator();
		while (itk.hasNext()) {
			
			String[] nombre = null;
			try {
				nombre = itk.next().toString().split("/.");
			} catch (Exception e) {
				e.printStackTrace();
			}		
			try {
				nombre = nombre[1].split(",");
			} catch (Exception e) {
				nombre[0] = "Unknown Keyboard";
				e.printStackTrace();
			}
			listakeyboard.add(nombre[0]);
		}
		prefs = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		numberkey = prefs.getInt("keyboardnumber", 0);
        keyboardSpinner = findViewById(R.id.keyboards); 
        try{
        		adaptador = new ArrayAdapter(this, android.R.layout.simple_spinner_item, listakeyboard);	
        }
        catch (Exception ex) {
        	ex.printStackTrace();
		}
        try {
        		adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        		keyboardSpinner.setAdapter(adaptador);
        }
        catch (Exception ex) {
        	ex.printStackTrace();
        }
        try{
        		if (keyboardSpinner.getAdapter().getCount() == numberkey && numberkey != 0) {
        			keyboardSpinner.setSelection(numberkey - 1);
        		}
        		else if (keyboardSpinner.getAdapter().getCount() > numberkey)
        		{
        			keyboardSpinner.setSelection(numberkey);
        		}
        		else {
        			keyboardSpinner.setSelection(0);
        		}
        }
        catch (Exception ex) {
        	keyboardSpinner.setSelection(0);
        	ex.printStackTrace();
        }
       
		super.onResume();
		
	}

}
