/*
 * Lets the user edit one card's name, category and ordered photo list. The card id comes from the
 * launching intent, or from the saved state on recreation, and the name and category are read from
 * and written back to the card content provider. Each write marks the row with status "U",
 * notifies observers and broadcasts the update-card action. Photos live in a drag-sortable,
 * swipe-dismissable list backed by PhotoCardEditAdapter. A new photo comes from the picker and is
 * appended in onActivityResult. Leaving goes through handleExit, whose outcome depends on the
 * photo count and on whether the id starts with "TMP".
 */
package com.synera.cards.client;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.facebook.appevents.AppEventsLogger;
import com.synera.cards.client.adapters.CardCategoriesSpinnerAdapter;
import com.synera.cards.client.adapters.PhotoCardEditAdapter;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.task.deleteTask;
import com.synera.cards.client.task.myTask;
import com.synera.cards.client.utils.ImageLoaderUtils;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.DragAndSwipeListView;
import com.synera.imagepickercropper.PickActivity;
import com.mobeta.android.dslv.DragSortController;

public class PhotoCardEdit extends BaseAppActivity implements myTask.TaskCallbacks<Bundle> ,deleteTask.OnDeleteListener{
	
	public PhotoCardEdit activity;
	public static final String CARDID_ARG="card_id";
	public static final String TMP_ARG="tmpfile";
	public String cardId=null;
	
	
	public PhotoCardEditAdapter photoAdapter;
	public com.synera.cards.client.view.DragAndSwipeListView imageList;

	public Spinner categorySpinner;
	public EditText nameEdit;
	
	public TextChangeWatcher nameWatcher;
	
	public CardCategoriesSpinnerAdapter categoriesAdapter;
	
	
	/**
	 * Holds the path of the last picked photo and is written to and read from the saved state
	 * under TMP_ARG. Because it is static, it is shared by every instance of this screen.
	 */
	public static String tmpFilePath=null;
	public final PhotoCardDropListener dropListener = new PhotoCardDropListener(this);
	public final DragRemoveListener removeListener = new DragRemoveListener();
	
	public MenuItem removeMenuItem;
	/**
	 * Set to the edited card's id once onCreate has a valid id, and reset to null in onDestroy.
	 * Other code can read it through getLockCardId.
	 */
	public static String lockCardId=null;
	
	public static String getLockCardId() {
		return lockCardId;
	}

	public static void setLockCardId(String lockCardId) {
		PhotoCardEdit.lockCardId = lockCardId;
	}

	/**
	 * Queries the card provider for one column of the rows whose card_id matches cardId and
	 * returns the value from the first row. It returns null when the cursor is null or has no
	 * rows.
	 */
	public String getCardString(String columnName){
		String Str=null;
		Cursor cursor;
		cursor = getContentResolver().query(CardProvider.CONTENT_URI, new String[] { columnName },
				"card_id LIKE ?", new String[] { cardId },null);
			if(cursor!=null){
				if(cursor.moveToNext()){
					Str=cursor.getString(cursor.getColumnIndex(columnName));
				}
				cursor.close();
		};
		return Str;
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// Only non-null values are stored. On restore, a missing id comes back as null, which
		// makes onCreate finish.
		if(cardId!=null) bundle.putString(CARDID_ARG, cardId);
		if(tmpFilePath!=null) bundle.putString(TMP_ARG, tmpFilePath);
		super.onSaveInstanceState(bundle);
	}


	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_card_edit);
		
		activity = this;
		
		// A fresh start takes the id from the intent. A recreation takes both the id and the
		// temporary path from the bundle, and the restored path overwrites the static field.
		if(savedInstanceState==null){
			cardId = getIntent().getStringExtra(CARDID_ARG);
		}else {
			cardId =savedInstanceState.getString(CARDID_ARG);
			tmpFilePath=savedInstanceState.getString(TMP_ARG);
		}
		
		// Without an id there is nothing to edit, so the screen returns before the lock is set or
		// any view is wired.
		if(cardId==null) {
			finish();
			return;
		}
		
		setLockCardId(cardId);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.mToolbar);
		setSupportActionBar(toolbar);
		String title=getCardString("name");
	
		// A missing or empty stored name is shown in the toolbar as the untitled placeholder.
		toolbar.setTitle(
		(title==null || title.contentEquals(""))
			?getResources().getString(R.string.activity_photocard_edit_untitled_card_name)
			:title);
		
		categorySpinner  = (Spinner) findViewById(R.id.photocard_type);
		nameEdit  = (EditText) findViewById(R.id.photocard_name);
		imageList=(DragAndSwipeListView) findViewById(R.id.lv_images);
		
		nameWatcher  = new TextChangeWatcher(this, 3);
		// The inverse mapping for the edit field: a stored name equal to the placeholder, which
		// updateCardInformationTitle writes for empty input, is shown as empty text.
		title=getCardString("name");
		if(title==null || title.contentEquals 
				(getResources().getString(R.string.activity_photocard_edit_untitled_card_name)
				)
		) title="";
		
		nameEdit.setText(title);
		// The watcher is attached after setText, so filling in the initial text does not reach it.
		nameEdit.addTextChangedListener(nameWatcher);
		
		categoriesAdapter  = new CardCategoriesSpinnerAdapter(this, false);
		categorySpinner.setAdapter(categoriesAdapter);
		// Selects the spinner position that matches the stored cat_id.
		categorySpinner.setSelection(categoriesAdapter.positionOfCatID(getCardString("cat_id")));
		
		categorySpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 0));

		photoAdapter=new PhotoCardEditAdapter(activity,cardId);
		
		// Dragging starts only from the iv_avatar handle and drag-to-remove is off. Rows are
		// removed by swiping instead, through the dismiss callback and remove listener below.
		DragSortController controller = new DragSortController(imageList);
		controller.setDragHandleId(R.id.iv_avatar);
		controller.setRemoveEnabled(false);
		controller.setSortEnabled(true);
		controller.setDragInitMode(1);

		imageList.setFloatViewManager(controller);
		imageList.setOnTouchListener(controller);
		imageList.setAdapter(photoAdapter);
		imageList.setDragEnabled(true);
		imageList.setDropListener(dropListener);
		imageList.setRemoveListener(removeListener);
		imageList.setDismissCallback(new SwipeDismissCallback(this));
		imageList.enableSwipeToDismiss();
		imageList.setUndoStyle(DragAndSwipeListView.UndoStyle.SINGLE_POPUP);
		imageList.setSwipeDirection(DragAndSwipeListView.SwipeDirection.BOTH);
		imageList.setSwipingLayout(R.id.swipe_layout);
		
		// A card with no photos opens the picker straight away. The remove icon and add button are
		// then set from the current count.
		if(photoAdapter.getCount()==0) addPhoto();
		updateRemoveIcon();
		updateAddButton();
	}
		

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_photo_card, menu);
		
		// Kept so that updateRemoveIcon can change its icon. The call to updateRemoveIcon in
		// onCreate runs before the menu exists and does nothing, so it is repeated here.
		removeMenuItem=(MenuItem) menu.findItem(R.id.action_remove_card);
		
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_tint_checkmark);
		updateRemoveIcon();
        return super.onCreateOptionsMenu(menu);
	}

		
	/**
	 * Stores the category name and id, marks the row as updated, notifies observers of CONTENT_URI
	 * and broadcasts the update-card action.
	 */
	public void updateCardInformationCat(String CatName,String CatID){
			
			ContentResolver resolver= getContentResolver();
			ContentValues cv = new ContentValues();
			cv.put("category", CatName);
			cv.put("cat_id", CatID);
			cv.put("status","U");
			resolver.update(CardProvider.CONTENT_URI,cv,"card_id like ?",new String[] { cardId });
			resolver.notifyChange(CardProvider.CONTENT_URI, null);
			
			UTIL.broadcastAction(activity, UTIL.getString(activity, R.string.action_update_card));
			
			}
		
		
		public void updateCardInformationTitle(String userinput){
			// Null or empty input is replaced by the untitled placeholder, which is both saved and
			// shown as the title. onCreate maps it back to an empty field.
			if( (userinput ==null) || (!(userinput.length()>0))){
				userinput=getResources().getString(R.string.activity_photocard_edit_untitled_card_name);	
			}
			
			ContentResolver resolver= getContentResolver();
			ContentValues cv = new ContentValues();
			getSupportActionBar().setTitle(userinput);
			cv.put("name", userinput);
			cv.put("status","U");
			resolver.update(CardProvider.CONTENT_URI,cv,"card_id like ?",new String[] { cardId });
			
			resolver.notifyChange(CardProvider.CONTENT_URI, null);
			UTIL.broadcastAction(activity, UTIL.getString(activity, R.string.action_update_card));
			}

		@Override
		public void onBackPressed() {
			// Back with canSave false never shows the save dialog. A card with photos is saved and
			// finished with finish=false.
			handleExit(false);
			overridePendingTransition(R.anim.left_to_right_re,R.anim.left_to_right);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key reaches handleExit with canSave true. For a "TMP" card with photos,
			// this shows the Save/Discard/Cancel dialog.
			if(keyCode==KeyEvent.KEYCODE_BACK){
				handleExit(true);
			}
			
			return false;
		}
		
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Handle item selection
			switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.action_add_photo:
				addPhoto();
				break;
			case R.id.action_remove_card:
				confirmRemoveCard();
				break;
			default:
			}
				// Every item, whether handled above or not, still reaches the superclass.
				return super.onOptionsItemSelected(item);
		}
		
		public final void confirmRemoveCard(){
			// A "TMP" card with no photos is removed without asking and the screen finishes with
			// finish=true. Any other card gets a yes/no dialog, and "yes" goes to
			// PhotoCardDeleteListener.
			if(cardId.startsWith("TMP") && photoAdapter.getCount()==0){
				photoAdapter.removeCard();
				UTIL.broadcastAction(activity, UTIL.getString(activity, R.string.action_update_card));
				finishWithResult(true);
				}
				else{
				new AlertDialog.Builder(this)
			    .setTitle(UTIL.getString(this,R.string.activity_photocard_edit_alert_confirm_remove_card))
			    .setMessage(UTIL.getString(this,R.string.activity_photocard_edit_alert_confirm_remove_card_msg))
			    .setPositiveButton(UTIL.getString(this,R.string.yes), new PhotoCardDeleteListener(this))
			    .setNegativeButton(UTIL.getString(this,R.string.no), null)
			    .show();
				}
		}

		@Override
		public void onDeleteSuccess(String delCapId) {
			// Deletes the card row and all its image rows that match the given id, then finishes
			// with finish=true.
			getContentResolver().delete(CardProvider.CONTENT_URI,  " card_id like ?", new String[]{delCapId});
			getContentResolver().delete(CardProvider.CONTENT_IMAGES_URI,  " card_id like ?", new String[]{delCapId});
			finishWithResult(true);
		}

	
	/**
	 * The caller receives RESULT_OK with a boolean "finish" extra. It is true after the card was
	 * removed and false after a normal save.
	 */
	public final void finishWithResult(boolean finish){
		Bundle bundle = new Bundle();
		bundle.putBoolean("finish", finish);
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		setResult(RESULT_OK, mIntent);
		finish();
	}
	
	public final void addPhoto(){
		// The limit is 50 photos. At 50 or more, a dialog shows the limit formatted into its
		// message. Below 50, the picker opens with request code 300, which onActivityResult
		// matches.
		if(photoAdapter.getCount()>=50){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.activity_photocard_edit_reach_max_title));
			builder.setMessage(String.format(getResources().getString(R.string.activity_photocard_edit_reach_max_msg), String.valueOf(50)));
			builder.setPositiveButton(getResources().getString(R.string.ok), new DialogDismissListener(3));
			builder.show();
		}else{
			startActivityForResult(new Intent(this, PickActivity.class),300);

		}
	}
	
	/**
	 * With photos, a "TMP" card and canSave true, the user is asked. With photos otherwise, the
	 * adapter saves and the screen finishes with false. Example: 3 photos and id "TMP5" from the
	 * back button gives save and finish. With no photos, a "TMP" card is removed silently and any
	 * other card goes to confirmRemoveCard, which shows its dialog because the id lacks "TMP".
	 */
	public final void handleExit(boolean canSave){
		if(photoAdapter.getCount()>0){
			//check tmp account Card
	    	if(cardId.startsWith("TMP") && canSave){
	    		//ask for  save or discard
	    		new AlertDialog.Builder(this)
			    .setMessage(UTIL.getString(this,R.string.activity_photocard_save_card_alert))
			    	.setPositiveButton(UTIL.getString(this,R.string.save), new CardEditDialogClick(this,1))
			    	.setNeutralButton(UTIL.getString(this,R.string.discard), new CardEditDialogClick(this,0))
			    	.setNegativeButton(UTIL.getString(this,R.string.cancel), null)
			    .show();
	    		
	    	}else{
	    		photoAdapter.setSave();
	    		finishWithResult(false);
	    		}
	    }else{
	    	if(cardId.startsWith("TMP")){
	    	photoAdapter.removeCard();
	    	UTIL.broadcastAction(activity, UTIL.getString(activity, R.string.action_update_card));
	    	finishWithResult(true);
	    	}else{
			confirmRemoveCard();
		}
	 }
	}
	
	public final void updateRemoveIcon(){
		if(removeMenuItem!=null && imageList!=null){
			// Switches to the discard icon only for an empty "TMP" card. This method has no branch
			// that changes the icon back.
			if(cardId.startsWith("TMP") && imageList.getCount()==0){
				removeMenuItem.setIcon(R.drawable.ic_tint_action_discard);
			}
		}
	}
	
	public final void updateAddButton(){
		Button addboBtn=(Button) findViewById(R.id.bt_add_photo);
		// The add button is visible and clickable only while the list is empty. onResume runs
		// after onActivityResult, so the call there refreshes the button once a photo is added.
		if(photoAdapter.getCount()>0){
			addboBtn.setVisibility(View.GONE);
			addboBtn.setOnClickListener(null);
		}else{
			addboBtn.setVisibility(View.VISIBLE);
			addboBtn.setOnClickListener(new ActivityActionClickListener(this, 2));
		}
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only picker results that carry data and RESULT_OK are used. The resolved path is kept in
		// tmpFilePath so it survives recreation, and is then appended to the adapter.
		if(requestCode==300 && data!=null ){
			if(resultCode==RESULT_OK){
				Uri imageFileUri  = data.getData();				
				String filePath= ImageLoaderUtils.getFileFromUri(getApplicationContext(), imageFileUri);
				tmpFilePath=filePath;
				photoAdapter.addNewPhoto(filePath);
				photoAdapter.notifyDataSetChanged();
				UTIL.broadcastAction(activity, UTIL.getString(activity, R.string.action_update_card));
				
			}
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(getApplication(),getString(R.string.facebook_adid));
		updateAddButton();
	}
	public void refreshPhotoView(String path) {
		
	}
	@Override
	public void onPreExecute() {
		
	}
	@Override
	public void onProgressUpdate(Bundle obj) {
		
	}
	@Override
	public void onCancelled() {
		
	}
	@Override
	public void onAttatchAgain() {
		
	}
	@Override
	public void onAllFinished() {
		
	}
	@Override
	public void onPostExecute(Bundle arg0) {
		
	}
	public String[] getOrder() {
		return null;
	}
	public String[] getImages() {
		return null;
	}
	@Override
	public void dismisProgress() {
		
	}
	@Override
	public void createProgress() {
		
	}
    @Override
	public void onDestroy() {
		// Releases the lock taken in onCreate.
		setLockCardId(null);
		super.onDestroy();
	}
	public String generateEditOrderList() {
		return null;
	}
	public String generateEditImageList() {
		return null;
	}
	public String generateEditDefaultOrderList() {
		return null;
	}
}
