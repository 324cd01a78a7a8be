/*
 * Parses a card lookup JSON reply into an Android Bundle for the task classes that extend this
 * one. The outcome is carried in the Bundle itself: "status", "ooi" and "tel" for the first card,
 * then a "working" flag and per-day opening times.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CardInfoParser extends myTask<Bundle>{
	
	  /**
	   * Writes results into b rather than returning them. Every failure leaves "status" false and
	   * "ooi" empty: null json, an empty "data" array, or any JSONException.
	   */
	  public static void parseCardJson(Bundle b, String json){
		  if(json == null){
			  b.putBoolean("status",false);
			  b.putString("ooi", "");
		  }else{
			  try {
				  Log.d("mymy raw json", json);
				  JSONObject jSon = new JSONObject(json);
				  JSONArray cards = null;
					  // A missing "data" key makes getJSONArray throw. That goes to the catch
					  // below, with the same outcome as an empty array.
					  cards = jSon.getJSONArray("data");
				 if(cards == null || cards.length() <=0){
					  b.putBoolean("status",false);
					  b.putString("ooi", "");
					  return;
				  }else{

					  // Only the first element of "data" is read; any further cards are ignored.
					  JSONObject card = (JSONObject) cards.getJSONObject(0);
                      String key = card.getString("id");
                      String tel = card.getString("tel");
                      // "status" is set to true before working hours are parsed. If a later key is
                      // missing, the catch sets it back to false, but "tel" and any day keys
                      // already written stay in b.
                      b.putBoolean("status", true);
                      b.putString("ooi", key);
                      b.putString("tel", tel);
					  //parse working hour
					  
					  if(card.has("working_hours"))
					  {
						  // "working" is true as soon as the key exists, even if "hours" turns out
						  // to be empty.
						  b.putBoolean("working", true);
						  JSONObject hours = card.getJSONObject("working_hours");
						  JSONArray hArray = hours.getJSONArray("hours");
						  // Each entry stores its times under "start"+slot and "end"+slot. For
						  // example, {"day":"wed","start":"09:00","end":"17:00"} gives
						  // start2=09:00 and end2=17:00.
						  for (int i = 0; i < hArray.length(); i++) {
							JSONObject hObject = hArray.getJSONObject(i);
							String start = "start";
							String end = "end";
							String day = hObject.getString("day");
							// Day codes map mon..sun to slots 0..6 and are matched
							// case-sensitively.
							if(day.contentEquals("mon"))
							{
								start +="0";
								end +="0";
							}else if(day.contentEquals("tue")){
								start +="1";
								end +="1";
							}else if(day.contentEquals("wed")){
								start +="2";
								end +="2";
							}else if(day.contentEquals("thu")){
								start +="3";
								end +="3";
							}else if(day.contentEquals("fri")){
								start +="4";
								end +="4";
							}else if(day.contentEquals("sat")){
								start +="5";
								end +="5";
							}else if(day.contentEquals("sun")){
								start +="6";
								end +="6";
							}else{
								// unknown days fall back to the first slot
								start +="0";
								// An unknown day shares slot 0 with Monday, so whichever entry
								// comes later in the array overwrites the other.
								end +="0";
							}
							b.putString(start, hObject.getString("start"));
							b.putString(end, hObject.getString("end"));
							
						}
					  }else{
						  b.putBoolean("working", false);
					  }
				  }
			} catch (JSONException e) {
				e.printStackTrace();
				// Resets the failure markers, overriding a "status" of true set earlier in the
				// try.
				b.putBoolean("status",false);
				b.putString("ooi", "");
			}
		  }
	  }
	  

	/**
	 * Passes both arguments straight to myTask; this class adds no state of its own.
	 */
	public CardInfoParser(Context context, TaskCallbacks callbacks) {
		super(context, callbacks);
	}

}
