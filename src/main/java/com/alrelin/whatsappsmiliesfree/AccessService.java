/*
 * Accessibility service that watches WhatsApp and Facebook Messenger events and, when message text
 * holds a "!ws<number>;" emote code, starts PlayEmote with that number and the surrounding text,
 * or starts ShowDecoded for a "!we!" payload. onAccessibilityEvent is the only entry point. It
 * first sets inConversation from the event class name. It then runs a per-app branch that offers
 * the keyboard picker while "!ws" is typed and, with autoload on, reads the newest message from
 * the view tree to play its emote once. Last it handles taps on message text. The instance fields
 * carry state from event to event: pairing flags that need one event class to be followed by
 * another, a small scroll state machine, and the last played message so it is not replayed; the
 * faceB and autoload preferences written by MainPage gate the Facebook and auto-load paths.
 */
package com.alrelin.whatsappsmiliesfree;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class AccessService extends AccessibilityService {
	private boolean emoteReady = true;									//Backup flag in case  of multiple consecutives emotes received do not play wrong content
	private String lastEmote;											//Last received emote backup in case if we receive multiple times the same emote do not play wrong content
	private boolean keyboardPickerShown = false;						//Keyboard backup flag for not to show each time more keyboard
	private boolean threadListOpen = false;								//Flag to know if we are in ThreadView list on facebook
	private String lastFbText ="";										//Backup string for facebook last emote string received
	/**
	 * Set by a Facebook DecorView event; the next non-DecorView event keeps listViewActive only if
	 * its class contains BetterListView, otherwise both flags are cleared.
	 */
	private boolean decorViewSeen = false;
	private boolean listViewActive = false;								//Flag to know if we are in FacebookList ( ThreadView, MessageView)
	private boolean inConversation = false;								//Flag set to true in case we are really in a conversation activity
	private boolean parseFailed = false;								//Flag ti know if we can parse incoming emote or not
	/**
	 * WhatsApp counterpart of decorViewSeen: a FrameLayout event followed by a ListView event
	 * enables the ListView auto-load path.
	 */
	private boolean frameLayoutSeen = false;
	/**
	 * True only for the event right after a single TYPE_VIEW_SCROLLED event, and only when that
	 * event is TYPE_WINDOW_CONTENT_CHANGED.
	 */
	private boolean scrollDetected;
	/**
	 * Holds either 0 or TYPE_VIEW_SCROLLED, remembering that the previous event was a lone scroll.
	 */
	private int scrollState;
	private SharedPreferences prefs;									//Preferences object
	

	/**
	 * Maps the six event types compared as strings below to their constant names; every other type
	 * yields "default".
	 */
	private String eventTypeName(AccessibilityEvent event) {
	    String name = "";
	    switch (event.getEventType()) {
	        case AccessibilityEvent.TYPE_VIEW_CLICKED:
	            name = "TYPE_VIEW_CLICKED";
	            break;
	        case AccessibilityEvent.TYPE_VIEW_LONG_CLICKED:
	            name = "TYPE_VIEW_LONG_CLICKED";
	            break;
	        case AccessibilityEvent.TYPE_VIEW_SELECTED:
	            name = "TYPE_VIEW_SELECTED";
	            break;
	        case AccessibilityEvent.TYPE_VIEW_FOCUSED:
	            name = "TYPE_VIEW_FOCUSED";
	            break;
	        case AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED:
	            name = "TYPE_VIEW_TEXT_CHANGED";
	            break;
	        case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
	            name = "TYPE_WINDOW_STATE_CHANGED";
	            break;
	        default:
	            name = "default";
	    }
	    return name;
	}

	/**
	 * Joins all text parts with no separator; an event without text gives an empty string, so
	 * every "!ws" check on it is false.
	 */
	private String extractEventText(AccessibilityEvent event) {
	    StringBuilder sb = new StringBuilder();
	    for (CharSequence str : event.getText()) {
	        sb.append(str);
	    }

	    return sb.toString();
	}
	
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		// Reread on every event so toggles saved in MainPage apply without restarting the service.
		prefs = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		/**
		 * Check if we are in a real tab in whatsapp, in case of so put backup flags ready, because if we do not put them digitating could handle the events causing wrong codification
		 */
		if (event.getClassName().toString().contains("Conversations")) {
			try{
				inConversation=false;
			}
			catch (Exception e)
			{
				
			}
			// Clearing lastEmote on a screen change lets the same newest message play again after
			// the chat is reopened.
			lastEmote="";
		}
		// threadListOpen lets Facebook auto-load fire even without the DecorView then
		// BetterListView pairing.
		if (event.getClassName().toString().contains("ThreadListActivity")) {
			try{
				inConversation=false;
				threadListOpen=true;
			}
			catch (Exception e)
			{
				
			}
			lastEmote="";
		}
		if (event.getClassName().toString().contains("ThreadViewActivity")) {
			try{ 
				inConversation=true;
			}
			catch (Exception e)
			{
				
			}
			lastEmote="";
		}
		if (event.getClassName().toString().contains("MessageViewActivity")) {
			try{ 
				inConversation=true;
			}
			catch (Exception e)
			{
				
			}
			lastEmote="";
		}
		
		// Exact match, so only this WhatsApp chat class sets inConversation here.
		if (event.getClassName().toString().equals("com.whatsapp.Conversation"))
		{
			try{
				inConversation=true;
			}
			catch (Exception e)
			{
				
			}
			lastEmote="";
		}

		
		try {
		
	        if(event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) { 
	        	//Lo dejamos en blanco
	        }
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
        // Defaults are auto-load on and Facebook off, the same defaults MainPage shows.
        boolean autoload=prefs.getBoolean("autoload", true);
			boolean Fb=prefs.getBoolean("faceB", false);
			// With faceB off, Facebook events match neither this branch nor the else-if below and
			// reach only the click handling.
			if (event.getPackageName().toString().contains("facebook") && Fb){
				if (extractEventText(event).toLowerCase().contains("!ws") && !keyboardPickerShown && event.getClassName().toString().contains("EditText"))
		        {
		               	InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		               	// No picker when the whole text is already a finished code such as
		               	// "!ws12;", but the flag is still set, so at most one picker shows per
		               	// typed "!ws" until the text loses it.
		               	if (imm != null && !extractEventText(event).toLowerCase().matches("!ws\\d+;")) {														// force the picker
		                		imm.showInputMethodPicker();		
		               	}
		               	keyboardPickerShown = true;														
		        }
		        else if (!extractEventText(event).toLowerCase().contains("!ws") && event.getClassName().toString().contains("EditText"))				 	
		        {
		        	keyboardPickerShown = false;																		
		        }
				if (event.getClassName().toString().contains("DecorView"))  {
		            
		               decorViewSeen = true;
		               
		        }
				if (!event.getClassName().toString().contains("DecorView")) {
					
		            // Keeps listViewActive only for a BetterListView event that directly follows a
		            // DecorView event; any other class breaks the pair.
		            if (!decorViewSeen || !event.getClassName().toString().contains("BetterListView"))
		            {
		               decorViewSeen = false;
		               listViewActive = false;
		            }
		            else
		            {
		               listViewActive = true;
		            }
		        }
					if (autoload && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {						
						try
						{
							// Fixed child path to the newest message text; a tree of another shape
							// makes a getChild call fail, and the outer catch skips auto-load for
							// this event.
							String lastSeenMsg=event.getSource().getChild(event.getSource().getChildCount()-1).getChild(0).getChild(0).getChild(1).getChild(0).getText().toString();
							if (lastSeenMsg.toLowerCase().contains("!ws") && (listViewActive||threadListOpen)){ 
								// Reset before parsing so the next auto-load needs a fresh pairing
								// or a newly opened thread list.
								decorViewSeen = false;
								threadListOpen=false;
								listViewActive = false;
							
								String[] emote = { "" };
								boolean error = false;
								try {
									// Case-insensitive split: "hi!ws12;there" gives ["hi",
									// "12;there"], then ["12", "there"], so the code is "12"; text
									// ending in "!ws" leaves one part and sets error.
									emote = lastSeenMsg.split("(?i)!ws");
									emote = emote[1].split(";");
								} catch (Exception e) {
									e.printStackTrace();	
									Toast.makeText(getApplicationContext(), "Error getting emote code, if error persist, pleas contact developer", Toast.LENGTH_SHORT).show();	
									error=true;
								}
					
									String mensaje = "";
									try {
										String[] sms = lastSeenMsg.split("(?i)!ws");
										// Same example gives mensaje "hi there"; with no ";" after
										// the code smsb[1] fails and mensaje becomes empty.
										mensaje += sms[0] + " ";
										String[] smsb = sms[1].split(";");
										mensaje += smsb[1];
									} catch (Exception e) {
										
										e.printStackTrace();
										mensaje = "";
									}
					
								// lastFbText stops the same message replaying; a non-numeric code
								// makes Integer.valueOf throw, the catch swallows it, and
								// lastFbText stays unchanged.
								if (!error && !lastFbText.equals(lastSeenMsg)) {
									try {
										Intent i = new Intent().setClass(getApplicationContext(),PlayEmote.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("msg", mensaje).putExtra("emote", Integer.valueOf(emote[0]));
										startActivity(i);
										lastFbText=lastSeenMsg;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
						
							}
						}				
						catch (Exception ex)
						{
							ex.printStackTrace();		
						}
					}
			}        		
			else if (!event.getPackageName().toString().contains("facebook") )  			//Si no estamos en facebook aplicamos lo de whatsapp por defecto
			{
				System.out.println(event.getClassName());
				// && binds tighter than ||, so ConversationTextEntry matches for any event type,
				// while EditText needs TYPE_VIEW_TEXT_CHANGED.
				if (event.getClassName().toString().equals("com.whatsapp.ConversationTextEntry") || event.getClassName().toString().contains("EditText") && eventTypeName(event).equals("TYPE_VIEW_TEXT_CHANGED")) {	// Si estamos en un entry text o un TEXT_VIEW_CHANGED


					
					if (extractEventText(event).toLowerCase().contains("!ws") && !keyboardPickerShown)					// if the text contains !ws and the keyboard IS NOT being already picked
			        {
			               	InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			               	if (imm != null && !extractEventText(event).toLowerCase().matches("!ws\\d+;")) {														// force the picker
			                		imm.showInputMethodPicker();		
			               	}
			               	keyboardPickerShown = true;														
			        }
			        else if (!extractEventText(event).toLowerCase().contains("!ws"))				 						// if the text of EditText DO NOT contain !ws but the keyboard IS being picked (we remove the !ws from the text)
			        {
			        	keyboardPickerShown = false;																		// change the flag to false to allow the keyboard picking when entering !ws again
			        }
				}
				
				int evtType = event.getEventType();
		        // Two scrolls in a row: both reset and evtType is zeroed, so the check below does
		        // not re-arm and the pair cancels out.
		        if (scrollState == AccessibilityEvent.TYPE_VIEW_SCROLLED && evtType == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
		            scrollState = 0;
		            evtType = 0;
		        }
		        // Trace: a lone scroll arms scrollState, then a content-changed event sets
		        // scrollDetected and disarms; any other next event clears both.
		        if (scrollState == AccessibilityEvent.TYPE_VIEW_SCROLLED && evtType == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
		            scrollState = 0;
		            scrollDetected = true;
		        } else {
		            scrollDetected = false;
		        }
		        if(evtType == AccessibilityEvent.TYPE_VIEW_SCROLLED && scrollState == 0) {
		            scrollState = AccessibilityEvent.TYPE_VIEW_SCROLLED;
		        } else {
		            scrollState = 0;
		        }
		        // Stays true unless this ListView event directly follows a FrameLayout event.
		        boolean revertFLSeen = true;
		        if (event.getClassName().toString().contains("FrameLayout")) {
		            
		               frameLayoutSeen = true;
		               
		        }
		        else if (frameLayoutSeen && event.getClassName().toString().contains("ListView")) {
					revertFLSeen = false;
		               
		        }
				// A ListView right after a FrameLayout keeps frameLayoutSeen, so consecutive
				// ListView events keep qualifying.
				if (!event.getClassName().toString().contains("FrameLayout")) {
						
		            if (!frameLayoutSeen || !event.getClassName().toString().contains("ListView"))
		            {
		            	frameLayoutSeen = false;
		            }
		       }
			        
			        
				//Comprobacion de lista para autoload
					if ((event.getClassName().toString().contains("DecorView") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && autoload && !event.getClassName().toString().contains("RelativeLayout") && !event.getClassName().toString().contains("ListView") && !event.getClassName().toString().contains("LinearLayout") && scrollDetected) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && autoload && event.getClassName().toString().contains("ListView") && inConversation && !revertFLSeen)) {
		                scrollState = 0;
		                System.gc();	
						// Cleared so the ListView trigger needs a new FrameLayout event before
						// firing again.
						frameLayoutSeen = false;
						try {
							AccessibilityNodeInfo source = event.getSource();
							AccessibilityNodeInfo messageList = null;

							try {
								// messageList stays null if the path is missing. Each
								// messageList.getChildCount() below then throws, and the next
								// layout is tried.
								messageList = source.getChild(0).getChild(0).getChild(0).getChild(2);
							}
							catch (Exception e)
							{

							}

							// Probamos las distintas estructuras de la conversacion hasta obtener el ultimo mensaje
							String lastSeenMsg;
							try {
								// First of three conversation layouts; each joins the message text
								// and a sibling text with the "%&/¨" separator, which the parsing
								// below cuts off again.
								lastSeenMsg=source.getChild(0).getChild(0).getChild(0).getChild(2).getChild(messageList.getChildCount()-1).getChild(1).getChild(0).getChild(0).getText().toString();
								lastSeenMsg=lastSeenMsg +"%&/¨"+source.getChild(0).getChild(0).getChild(0).getChild(2).getChild(messageList.getChildCount()-1).getChild(1).getChild(0).getChild(1).getText().toString();
							}
							catch (Exception e)
							{
								try {
									lastSeenMsg=source.getChild(0).getChild(0).getChild(0).getChild(2).getChild(messageList.getChildCount()-1).getChild(0).getChild(0).getChild(0).getText().toString();
									lastSeenMsg=lastSeenMsg +"%&/¨"+source.getChild(0).getChild(0).getChild(0).getChild(2).getChild(messageList.getChildCount()-1).getChild(0).getChild(0).getChild(1).getText().toString();
								}
								catch (Exception e2)
								{
									try {
										lastSeenMsg=source.getChild(0).getChild(0).getChild(0).getChild(2).getChild(messageList.getChildCount()-1).getChild(0).getChild(1).getChild(0).getText().toString();
										lastSeenMsg=lastSeenMsg +"%&/¨"+source.getChild(0).getChild(0).getChild(0).getChild(2).getChild(messageList.getChildCount()-1).getChild(0).getChild(1).getChild(1).getText().toString();
									}
									catch (Exception e3)
									{
										// Last-resort layout read from the source's last child; if
										// it also fails, the outer catch drops the event without a
										// message.
										lastSeenMsg=source.getChild(source.getChildCount()-1).getChild(0).getText().toString();
										lastSeenMsg=lastSeenMsg +"%&/¨"+source.getChild(source.getChildCount()-1).getChild(1).getText().toString();
									}
								}
							}

							// A message equal to lastEmote leaves emoteReady true, so an unchanged
							// newest message does not replay.
							if (!lastSeenMsg.equals(lastEmote)) {  //ultimo emote actualizado 

								emoteReady=false;
							}
							
							parseFailed = false;
							if (lastSeenMsg.toLowerCase().contains("!ws")){ 
					
								String[] emote = { "" };
								boolean error = false;
								try {
									emote = lastSeenMsg.split("(?i)!ws");
									emote = emote[1].split(";");
								} catch (Exception e) {
									e.printStackTrace();	
									Toast.makeText(getApplicationContext(), "Error getting emote code, if error persist, pleas contact developer", Toast.LENGTH_SHORT).show();	
									error=true;
								}
					
									String mensaje = "";
									try {
										String[] sms = lastSeenMsg.split("(?i)!ws");
										mensaje += sms[0] + " ";
										String[] smsb = sms[1].split(";");
										// Example: "hi!ws3;yo%&/¨x" splits to "hi" and
										// "3;yo%&/¨x", giving "hi yo%&/¨x" and, after the
										// separator cut, "hi yo"; the emote code is "3".
										mensaje = (mensaje + smsb[1]).split("%&/¨")[0];
									} 
									catch (Exception e) {
										
										e.printStackTrace();
										parseFailed = true;
										mensaje = "";
									}
					
								// && binds tighter than ||: below API 16 a message that failed to
								// parse still plays with empty text; from API 16 parseFailed
								// blocks it.
								if (!emoteReady && !error && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || !emoteReady && !error && !parseFailed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
									Intent i = new Intent().setClass(getApplicationContext(),PlayEmote.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("msg", mensaje).putExtra("emote", Integer.valueOf(emote[0]));
									startActivity(i);
									emoteReady=true;   //Pusimos a true la flag temporal								
									// Stored so the same newest message is skipped until it
									// changes or the screen changes.
									lastEmote = lastSeenMsg; //Guardamos último mensaje
								}
					
							}
						} catch (Exception ex) {
							
						}
				        }
								
				
		  }                        
	        /**
	         *  If event comes from whatsapp or facebook (when enabled) we check if user clicks in a text, in case of so open the emote or the decoded message
	         */
	     if	(event.getPackageName().toString().contains("facebook") && Fb && !event.getClassName().toString().contains("ThreadItemView") || event.getPackageName().toString().contains("whatsapp"))
         {

	    	 // The package test above binds as (Facebook enabled and not ThreadItemView) or
	    	 // WhatsApp; taps then count only inside a conversation and not on the input field.
	    	 if(eventTypeName(event).equals("TYPE_VIEW_CLICKED") && !event.getClassName().toString().contains("TextEntry") && !event.getClassName().toString().contains("EditText") && inConversation)
	    		{					 
					System.gc();	
		        	if	(extractEventText(event).toLowerCase().contains("!ws"))
		        	{
		        		
		        		try {
			        		Log.v("RecorderService","cargamos emote");
	            			String[] emote = {""};
	            			boolean error=false;

			                try	{	                		                		                	
			                	// Lowercasing makes "!WS" match too; the code is the text between
			                	// the marker and the first ";".
			                	emote = extractEventText(event).toLowerCase().split("!ws");   
			                    emote = emote[1].split(";");																											
			                  }
			                	 catch (Exception ex) {
			                		Toast.makeText(getApplicationContext(), "Error getting emote code, if error persist, pleas contact developer", Toast.LENGTH_SHORT).show();	
			                		error=true;
			                		System.gc();
			                     }
			                
			                
	            				String msg = "";
			                	try	{	                		                		                	
			                		String[] mensaje = extractEventText(event).split("(?i)!ws");   
			                		msg += mensaje[0] + " ";																											
			                		String[] mensajeb = mensaje[1].split(";");
			                		// With no ";" after the code msg keeps the prefix plus a
			                		// space: "hi!ws5" gives emote 5 and msg "hi ".
			                		try	{	  
			                			msg += mensajeb[1];
			                		}
			                		catch (Exception ex) {
			                			System.gc();																									
			        	        		
			                		}
			        	        }
			                	 catch (Exception ex) {
					        		 System.gc();
					        		 msg = "";
			                     }
			                

	            			
	            			// A non-numeric code makes Integer.valueOf throw into the outer catch,
	            			// so nothing opens.
	            			if (!error) {
								Intent i = new Intent().setClass(getApplicationContext(),PlayEmote.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("msg", msg).putExtra("emote",Integer.valueOf(emote[0]));
								startActivity(i);
	            			}
		            	}
		        		catch (Exception ex)
		        		{
		        		ex.printStackTrace();	
		        		}
		        	}
		        	else if ((extractEventText(event).contains("!we!")  && (!event.getClassName().toString().contains("RelativeLayout") && !event.getClassName().toString().contains("ConversationTextEntry")))  || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN  && event.getClassName().toString().contains("RelativeLayout") && extractEventText(event).contains("!we!")))
		        	{
					// RelativeLayout taps count only on API 16 and later; ConversationTextEntry
					// taps are excluded on the first path.
					try
					{
							String[] textocrypted = {""};	
							try {
			            		// Takes the text between "!we!" and the next ";": "x!we!ABC;y"
			            		// passes "ABC".
			            		textocrypted = extractEventText(event).split("!we!");              			              			                
			                    textocrypted = textocrypted[1].split(";");
							}
							catch (Exception e)
							{
								
							}
		                    Intent i = new Intent().setClass(getApplicationContext(),ShowDecoded.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("cryptedtxt", textocrypted[0]);
		                    startActivity(i);
		               
							
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
		        	}
			 }
      }
	}
	
	@Override
	public void onInterrupt() {
		Log.v("RecorderService", "onInterrupt");
	}

	@Override
	protected void onServiceConnected() {
		// Replaces the service info at runtime: all event types, generic feedback, and events only
		// from com.whatsapp and com.facebook.orca, so the non-Facebook branch above receives
		// WhatsApp events.
		super.onServiceConnected();
		System.out.println("Whatsapp Smilies Conectado");
		// Set the type of events that this service wants to listen to.  Others
        // won't be passed to this service.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        info.packageNames = new String[] { "com.whatsapp" , "com.facebook.orca"};
        setServiceInfo(info);

	}

}
