/*
 * Shows a help-document tree fetched from the platform server and lets the user browse and search
 * it. onCreate builds every view in code and starts GetDocumentInfoTask; the task's response is
 * parsed by decodeListJson into the Menu tree held in mainMenu, and onPostExecute then loads the
 * root or Constant.targetDocumentObject. loadDocumentObject switches between three screens: the
 * root menu with search, a submenu shown as a ViewPager of its siblings under a three-slot tab
 * strip, and a single document. Page swipes and tab clicks both go through currentPosition and
 * refreshTabHost, which keep the tab labels, title and page in step. The static searchMap and
 * searchTitleList feed parseMapForFilter, and they are reset together with the Constant target
 * fields whenever the helper closes.
 */
package com.bravalio.platform.android.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.helper.adapter.SearchResultAdapter;
import com.bravalio.platform.android.helper.widget.FragmentMenuListView;
import com.bravalio.platform.android.helper.widget.GameHelperBackButton;
import com.bravalio.platform.android.helper.widget.GameHelperBodyLayout;
import com.bravalio.platform.android.helper.widget.GameHelperConnectButton;
import com.bravalio.platform.android.helper.widget.GameHelperLine;
import com.bravalio.platform.android.helper.widget.GameHelperMainLayout;
import com.bravalio.platform.android.helper.widget.GameHelperMenuLayout;
import com.bravalio.platform.android.helper.widget.GameHelperSearchButton;
import com.bravalio.platform.android.helper.widget.GameHelperSearchCancelButton;
import com.bravalio.platform.android.helper.widget.GameHelperSearchEditText;
import com.bravalio.platform.android.helper.widget.GameHelperSearchLayout;
import com.bravalio.platform.android.helper.widget.GameHelperSearchLeftImageView;
import com.bravalio.platform.android.helper.widget.GameHelperTabHost;
import com.bravalio.platform.android.helper.widget.GameHelperTabHostIndicator;
import com.bravalio.platform.android.helper.widget.GameHelperTabTextView;
import com.bravalio.platform.android.helper.widget.GameHelperTitleLayout;
import com.bravalio.platform.android.helper.widget.GameHelperTitleTextView;
import com.bravalio.platform.android.helper.widget.GameHelperViewPager;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class GameHelperDocumentActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,TabHost.OnTabChangeListener{
	
	/**
	 * Ids for the views built in code; FRAGMENT_PARENT_LAYOUT_ID is set on mainMenuLayout and is
	 * the container that both the tab host and loadDocumentObject's fragment transactions use.
	 */
	public static final int FRAGMENT_PARENT_LAYOUT_ID = 32784;
	public static final int VIEWPAGER_ID = 32785; 	
	public static final int TITLELAYOUT_ID = 32786 ;
	
	/**
	 * loadDocumentObject looks the shown fragment up under this tag and replaces it under the same
	 * tag.
	 */
	private static final String FRAGMENT_TAG = "gamehelpertag";
	
	/**
	 * 保存全部文档树
	 */
	private Menu mainMenu = null;
	/**
	 * 当前打开的文档
	 */
	private DocumentObject currentDocumentObject = null;
	
	private TextView titleText = null;
	
	/**
	 * top三个tab按钮
	 */
	private FragmentTabHost tabHost = null;
	/**
	 * 文档内容翻页/左右点击查看兄弟文档
	 */
	private ViewPager viewPager = null;
	
	/**
	 * 一级菜单layout
	 */
	private LinearLayout mainMenuLayout = null;
	
	private LinearLayout searchLayout = null;
	
 	private ListView searchResultListView = null;
	/**
	 * Backing list of searchResultAdapter; the handlers clear and refill it in place so the
	 * adapter keeps seeing the same list.
	 */
	private ArrayList<Document> searchResultList = new ArrayList<Document>();
	private SearchResultAdapter searchResultAdapter = null ;
	private GameHelperSearchEditText searchEdit = null;
	
	/**
	 * Static, so they outlive one activity instance; parseMapForFilter walks searchTitleList in
	 * order and looks each title up in searchMap, and every exit path resets both to empty.
	 */
	public static HashMap<String, Document> searchMap = new HashMap<String, Document>();
	public static ArrayList<String> searchTitleList = new ArrayList<String>();
	
	private GameHelperSearchCancelButton cancelBtn = null;
	private GameHelperSearchButton searchButton = null;
	
	/**
	 * cachedIndicatorViews 自定义的tabhost 的三个tab
	 */
	private ArrayList<GameHelperTabTextView> cachedIndicatorViews = null; 
	
	private ArrayList<TabHost.TabSpec> tabHostTabSpecs = null;
	private ArrayList<DocumentObjectFragment> fragments = null;
	
	private MyFragmentPageAdapter adapter = null;
	
	/**
	 * Titles of the current submenu's siblings in pager order (reversed for ar_SA), so an index
	 * here is also a ViewPager position and an index into fragments.
	 */
	private ArrayList<String> channelTitle = null;
	
	/**
	 * Index of the shown sibling page in channelTitle and fragments; stays -1 until a submenu is
	 * loaded.
	 */
	private int currentPosition = -1;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
        // Lays the content out under the status bar and hides it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
		
		final RelativeLayout mainLayout = new GameHelperMainLayout(this);
		final LinearLayout titleLayout = new GameHelperTitleLayout(this);
		titleLayout.setId(TITLELAYOUT_ID);
		
		final Button backButton = new GameHelperBackButton(this);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Closes the helper at the root, at a node without a parent, or at the document
				// the helper was opened to directly; otherwise goes one level up. onBackPressed
				// applies the same rule.
				if(currentDocumentObject == mainMenu || currentDocumentObject.getParentMenu() == null || currentDocumentObject == Constant.targetDocumentObject){
					setResult(RESULT_OK);
					Constant.helperTargetTiele = "";
					Constant.helperTargetId = -1 ;
					Constant.targetDocumentObject = null ;
					searchMap = new HashMap<String, Document>();
					searchTitleList = new ArrayList<String>();
					searchResultList = new ArrayList<Document>();
					finish();
				}else{
					loadDocumentObject(currentDocumentObject.getParentMenu());
				}
			}
		});
		
		titleText = new GameHelperTitleTextView(this);
		titleLayout.addView(titleText);
		
		final TextView connectButton = new GameHelperConnectButton(this);
		// Leaves the helper with result code 1014 and extra id "1" instead of RESULT_OK, after the
		// same reset of shared state the back path does.
		connectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Constant.helperTargetTiele = "";
				Constant.helperTargetId = -1 ;
				Constant.targetDocumentObject = null ;
				searchMap = new HashMap<String, Document>();
				searchTitleList = new ArrayList<String>();
				searchResultList = new ArrayList<Document>();
				Intent gmIntent = new Intent();  
				gmIntent.putExtra("id", "1");  
				setResult(1014, gmIntent);  
				finish();
			}
		});
		
		/*---------------------------------------------搜索------------------------------------------------*/
		final LinearLayout bodyLayout = new GameHelperBodyLayout(this);
		
		searchLayout = new GameHelperSearchLayout(this);
		GameHelperSearchLeftImageView searchImageView = new GameHelperSearchLeftImageView(this);
		searchLayout.addView(searchImageView);
		searchEdit = new GameHelperSearchEditText(this, new GameHelperSearchEditText.onGameHelperSearchListener() {
			@Override
			public void onTextChanged(CharSequence charSequence) {
				String key = charSequence.toString();
				if (!TextUtils.isEmpty(key)) {
					// live filtering only for game ids 128 and 132
					if((Constant.gameID == 128 || Constant.gameID == 132) && cancelBtn != null){
						if(!cancelBtn.isShown()){
							cancelBtn.setVisibility(View.VISIBLE);
							searchResultListView.setVisibility(View.VISIBLE);
						}
						ArrayList<Document> resultList = parseMapForFilter(key);
						
						for(Document doc : resultList){
							XinydUtils.logE("title ----> " + doc.getTitle());
						}
						searchResultList.clear();
						searchResultList.addAll(resultList);
						searchResultAdapter.notifyDataSetChanged();
					}
				}else{
					
					// The cancel button is hidden again for the games that show it (128 and 132), so
					// the next text shows it and the result list again.
					if(cancelBtn != null && (Constant.gameID == 128 || Constant.gameID == 132) && cancelBtn.isShown()){
						cancelBtn.setVisibility(View.GONE);
					}
					searchResultList.clear();
					searchResultList.addAll(new ArrayList<Document>());
					searchResultAdapter.notifyDataSetChanged();
					searchResultListView.setVisibility(View.GONE);
				}
			}
		});
		searchLayout.addView(searchEdit);
		cancelBtn = new GameHelperSearchCancelButton(this);
		cancelBtn.setVisibility(View.GONE);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Emptying the text fires onTextChanged with an empty key, which hides the cancel
				// button and the result list.
				searchEdit.setText("");
			}
		});
		searchLayout.addView(cancelBtn);
		searchButton = new GameHelperSearchButton(this);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Runs the same filter on demand, for every game id, not only those with live
				// filtering.
				String key = searchEdit.getText().toString();
				if (!TextUtils.isEmpty(key)) {
					searchResultListView.setVisibility(View.VISIBLE);
					ArrayList<Document> resultList = parseMapForFilter(key);
					
					for(Document doc : resultList){
						XinydUtils.logE("title ----> " + doc.getTitle());
					}
					searchResultList.clear();
					searchResultList.addAll(resultList);
					searchResultAdapter.notifyDataSetChanged();
					
				}else{
					searchResultList.clear();
					searchResultList.addAll(new ArrayList<Document>());
					searchResultAdapter.notifyDataSetChanged();
					searchResultListView.setVisibility(View.GONE);
				}
			}
		});
		searchLayout.addView(searchButton);
		
		GameHelperLine divideLine = new GameHelperLine(this);
		
		
		searchResultListView = new FragmentMenuListView(this,true);
		searchResultAdapter = new SearchResultAdapter(this, searchResultList);
		searchResultListView.setAdapter(searchResultAdapter);
		searchResultAdapter.notifyDataSetChanged();
		/*---------------------------------------------一级菜单------------------------------------------------*/
		mainMenuLayout = new GameHelperMenuLayout(this);
		mainMenuLayout.setId(FRAGMENT_PARENT_LAYOUT_ID);
		
		/*---------------------------------------------二级菜单------------------------------------------------*/
		viewPager = new GameHelperViewPager(this);
		// fragments must be non-null before setAdapter, because getCount reads its size.
		adapter = new MyFragmentPageAdapter(getSupportFragmentManager());
		fragments = new ArrayList<DocumentObjectFragment>();
		adapter.notifyDataSetChanged();
		viewPager.setAdapter(adapter);
		viewPager.setId(VIEWPAGER_ID);
		
		tabHost = new GameHelperTabHost(this);
		// The tab host shares the menu layout's container id, so its tab fragments and
		// loadDocumentObject's transactions land in the same layout.
		tabHost.setup(GameHelperDocumentActivity.this, getSupportFragmentManager(), FRAGMENT_PARENT_LAYOUT_ID);
		
		cachedIndicatorViews = new ArrayList<GameHelperTabTextView>();
		GameHelperTabTextView tabTextView1 = new GameHelperTabTextView(this);
		GameHelperTabTextView tabTextView2 = new GameHelperTabTextView(this);
		GameHelperTabTextView tabTextView3 = new GameHelperTabTextView(this);
		cachedIndicatorViews.add(tabTextView1);
		cachedIndicatorViews.add(tabTextView2);
		cachedIndicatorViews.add(tabTextView3);
		
		final RelativeLayout  indicator1 = new GameHelperTabHostIndicator(this);
		indicator1.addView(tabTextView1);

		RelativeLayout indicator2 = new GameHelperTabHostIndicator(this);
		indicator2.addView(tabTextView2);
		
		RelativeLayout  indicator3 = new GameHelperTabHostIndicator(this);
		indicator3.addView(tabTextView3);
		tabHostTabSpecs = new ArrayList<TabHost.TabSpec>();
		// The three tabs form a window of up to three siblings around currentPosition; their
		// labels are rewritten by setTabHostTabs and refreshTabHostTextView rather than by adding
		// or removing tabs.
		tabHostTabSpecs.add(tabHost.newTabSpec("tag1").setIndicator(indicator1));
		tabHostTabSpecs.add(tabHost.newTabSpec("tag2").setIndicator(indicator2));
		tabHostTabSpecs.add(tabHost.newTabSpec("tag3").setIndicator(indicator3));
		tabHost.addTab(tabHostTabSpecs.get(0), DocumentObjectFragment.class, null);
		tabHost.addTab(tabHostTabSpecs.get(1),  DocumentObjectFragment.class, null);
		tabHost.addTab(tabHostTabSpecs.get(2),  DocumentObjectFragment.class, null);
		tabHost.setOnTabChangedListener(this);
		
		viewPager.addOnPageChangeListener(this);

		// Vertical order of the body; loadDocumentObject only toggles visibility, so every screen
		// reuses these same views.
		bodyLayout.addView(searchLayout);
		bodyLayout.addView(divideLine);
		bodyLayout.addView(searchResultListView);
		bodyLayout.addView(mainMenuLayout);
		bodyLayout.addView(tabHost);
		bodyLayout.addView(viewPager);

		mainLayout.addView(titleLayout);
		mainLayout.addView(bodyLayout);
		
		mainLayout.addView(backButton);
		mainLayout.addView(connectButton);
		
		this.setContentView(mainLayout);

		GetDocumentInfoTask task = new GetDocumentInfoTask();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// On API 11 and later the request runs on its own cached thread pool instead of the
			// shared serial executor.
			task.executeOnExecutor(Executors.newCachedThreadPool());
		} else {
			task.execute();
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
    	// On a finger down outside the focused EditText the soft keyboard is hidden, and the event
    	// is still dispatched normally.
    	if(ev.getAction() == MotionEvent.ACTION_DOWN){
    	    View v = getCurrentFocus();
    	    if (isShouldHideInput(v, ev)) {
    	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	        if (imm != null) {
    	            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    	        }
    	    }
    	     return super.dispatchTouchEvent(ev);
    	}
    	// Other actions go to the window first and reach onTouchEvent only when no view consumed
    	// them.
    	if(getWindow().superDispatchTouchEvent(ev)){
    	    return true;
    	}
    	return onTouchEvent(ev);
	}
	
	@Override
	public void onBackPressed() {
		if(currentDocumentObject == mainMenu || currentDocumentObject.getParentMenu() == null|| currentDocumentObject == Constant.targetDocumentObject){
			setResult(RESULT_OK);
			Constant.helperTargetTiele = "";
			Constant.helperTargetId = -1 ;
			Constant.targetDocumentObject = null ;
			searchMap = new HashMap<String, Document>();
			searchTitleList = new ArrayList<String>();
			searchResultList = new ArrayList<Document>();
			finish();
		}else{
			loadDocumentObject(currentDocumentObject.getParentMenu());
		}
	}
	
	
	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its window
	 * rectangle; the comparisons are strict, so an EditText at (100,200) sized 300x80 keeps the
	 * keyboard for a tap at (250,240) but hides it for (100,240) or (50,240).
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
	    if (v != null && (v instanceof EditText)) {
	        int[] leftTop = { 0, 0 };
	        //获取输入框当前的location位置
	        v.getLocationInWindow(leftTop);
	        int left = leftTop[0];
	        int top = leftTop[1];
	        int bottom = top + v.getHeight();
	        int right = left + v.getWidth();
	        if (event.getX() > left && event.getX() < right
	                && event.getY() > top && event.getY() < bottom) {
	            // 点击的是输入框区域，保留点击EditText的事件
	            return false;
	        } else {
	            return true;
	        }
	    }
	    return false;
	}
	
	@Override
	public void onPageScrolled(int i, float v, int i1) {}

	@Override
	public void onPageSelected(int i) {
		// A swipe updates currentPosition first, because onTabChanged maps the next tab click
		// relative to it.
		currentPosition = i ;
		refreshTabHost(i);
		String title = channelTitle.get(i);
		// substring(3) drops the first three characters, the length of either marker when it is a
		// prefix.
		if(title.contains("[?]") || title.contains("[!]")){
			title = title.substring(3);
		}
		titleText.setText(title); 
	}

	@Override
	public void onPageScrollStateChanged(int i) {}
	
	@Override
	public void onTabChanged(String tabId) {
		// The tab strip shows pages 0-2 on the first page, the last three on the last page, and
		// current-1..current+1 in between, so the tapped slot maps to a page accordingly; with
		// five siblings, tab 0 tapped on page 4 gives 4-2=2, and tab 2 tapped on page 2 gives 3.
		// If refreshTabHost's setCurrentTab calls back here, the slot it selects maps to
		// currentPosition itself, so nothing moves.
		int currentPos = tabHost.getCurrentTab();
		// A tab index past the number of channels cannot map to a page, for example with only one
		// or two siblings, so the event is ignored; so is a tab restored before any menu is loaded.
		if(channelTitle == null || currentPos >= channelTitle.size()){
			return ;
		}
		if(currentPosition == 0){
			if(currentPos == 1){
				currentPosition = currentPosition + 1 ;
			}else if(currentPos == 2){
				currentPosition = currentPosition + 2 ;
			}
		}else if(currentPosition == channelTitle.size() - 1){
			// with only two siblings the tabs are the siblings themselves
			if(currentPos == 0){
				currentPosition = channelTitle.size() > 2 ? currentPosition - 2 : 0 ;
			}else if(currentPos == 1 && channelTitle.size() > 2){
				currentPosition = currentPosition - 1 ;
			}
		}else if(currentPosition > 0 && currentPosition < (channelTitle.size() - 1)){
			if(currentPos == 0){
				currentPosition = currentPosition - 1 ;
			}else if(currentPos == 2){
				currentPosition = currentPosition + 1 ;
			}
		}
		refreshTabHost(currentPosition);
		String title = channelTitle.get(currentPosition);
		if(title.contains("[?]") || title.contains("[!]")){
			title = title.substring(3);
		}
		titleText.setText(title); 
		// Moving the pager also fires onPageSelected, which repeats the refresh with the same
		// position.
		viewPager.setCurrentItem(currentPosition);
	}

	@Override
	protected void onResume() {
		// Re-shows whatever was open, or the root; on the first resume both are still null because
		// the request has not finished, and onPostExecute does the first load.
		if(currentDocumentObject != null){
			loadDocumentObject(currentDocumentObject);
		}else if(mainMenu != null){
			loadDocumentObject(mainMenu);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		viewPager.removeOnPageChangeListener(this);
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	public void loadDocumentObject(final DocumentObject documentObject) {
		// The title comes from getTitle for a Menu but from getType for a Document, with a leading
		// marker removed.
		XinydUtils.logE("load object:" + documentObject.getTitle());
		String title = "" ;
			
		if(documentObject instanceof Menu){
			title = documentObject.getTitle();
		}else if(documentObject instanceof Document){
			title = ((Document)documentObject).getType();
		}
		
		if(title.contains("[?]") || title.contains("[!]")){
			title = title.substring(3);
		}
		titleText.setText(title);
		
		// Root screen: menu layout and search shown, tab strip, pager and results hidden, and the
		// root's fragment placed in the menu layout.
		if (documentObject == mainMenu) {
			
			mainMenuLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.VISIBLE);
			tabHost.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
			searchResultListView.setVisibility(View.GONE);
			
			XinydUtils.logE("main menu transaction1");
			try {
				FragmentTransaction t = getSupportFragmentManager().beginTransaction();
				Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
				// commitAllowingStateLoss keeps the transaction from throwing when this runs after
				// the state was saved, as onPostExecute can.
				t.replace(FRAGMENT_PARENT_LAYOUT_ID, new DocumentObjectFragment(mainMenu), FRAGMENT_TAG).commitAllowingStateLoss();
				if(currentFragment != null){
					t.remove(currentFragment);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(documentObject instanceof Menu){
			XinydUtils.logE("menu transaction2");
			tabHost.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			
			mainMenuLayout.setVisibility(View.GONE);
			searchEdit.setText("");
			searchLayout.setVisibility(View.GONE);
			searchResultListView.setVisibility(View.GONE);
			// channelTitle must be built before initViewPager, because setCurrentItem there can
			// fire onPageSelected, which reads it.
			initChannelTitle(documentObject);
			
			try {
				// A submenu without a parent makes this throw; the catch below logs it and skips
				// the tab and pager setup.
				ArrayList<DocumentObject> list =  documentObject.getParentMenu().getSubObjects();
				int listSize = list.size();
				XinydUtils.logE("sibling size:" + listSize );
				
				int objectSiblingsNo =  0 ;
				if(Constant.language.equals("ar_SA")){
					// For ar_SA the index is mirrored to match the reversed pager: with 5 siblings
					// and getSiblingsNo 1 the position is 5-1-1 = 3.
					objectSiblingsNo = listSize - documentObject.getSiblingsNo() - 1;
				}else{
					objectSiblingsNo = documentObject.getSiblingsNo();
				}
				XinydUtils.logE("objectSiblingsNo: " + objectSiblingsNo);
				currentPosition = objectSiblingsNo ;
				// Picks the three-slot window and its selected slot; with 5 siblings at position 4
				// the tabs get objects 2, 3, 4 with slot 2 selected, and at position 2 objects 1,
				// 2, 3 with slot 1.
				if(objectSiblingsNo == 0){
					if(listSize > 2){
						setTabHostTabs(new DocumentObject[]{list.get(0),list.get(1),list.get(2)},0);
					}else if(listSize > 1){
						setTabHostTabs(new DocumentObject[]{list.get(0),list.get(1)},0);
					}else{
						setTabHostTabs(new DocumentObject[]{list.get(0)},0);
					}
				}else if(objectSiblingsNo == listSize - 1){
					if(listSize > 2){
						setTabHostTabs(new DocumentObject[]{list.get(objectSiblingsNo - 2),list.get(objectSiblingsNo - 1),list.get(objectSiblingsNo)},2);
					}else{
						setTabHostTabs(new DocumentObject[]{list.get(objectSiblingsNo - 1),list.get(objectSiblingsNo)},1);
					}
				}else{
					setTabHostTabs(new DocumentObject[]{list.get(objectSiblingsNo - 1),list.get(objectSiblingsNo),list.get(objectSiblingsNo + 1)},1);
				}
				initViewPager(documentObject, objectSiblingsNo);
				try {
					FragmentTransaction t = getSupportFragmentManager().beginTransaction();
					Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
					t.replace(FRAGMENT_PARENT_LAYOUT_ID, new DocumentObjectFragment(documentObject), FRAGMENT_TAG).commitAllowingStateLoss();
					if(currentFragment != null){
						t.remove(currentFragment);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			tabHost.refreshDrawableState();
		}else if(documentObject instanceof Document){
			XinydUtils.logE("document transaction1");
			mainMenuLayout.setVisibility(View.VISIBLE);
			tabHost.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
			searchEdit.setText("");
			searchLayout.setVisibility(View.GONE);
			searchResultListView.setVisibility(View.GONE);
			try {
				FragmentTransaction t = getSupportFragmentManager().beginTransaction();
				Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
				t.replace(FRAGMENT_PARENT_LAYOUT_ID, new DocumentObjectFragment(documentObject), FRAGMENT_TAG).commitAllowingStateLoss();
				if(currentFragment != null){
					t.remove(currentFragment);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Set last so the back rule and onResume see the new object; it is set even when a
		// transaction above failed.
		currentDocumentObject = documentObject;
	}
	
	
	/**
	 * The list is built again for each submenu loaded, from that submenu's siblings.
	 */
	private void initChannelTitle(DocumentObject object){
		// Outside ar_SA a "[?]" is removed from any sibling title, and "[!]" only when the loaded
		// submenu's own title contains "[!]"; siblings "A" and "[?]B" give "A" and "B". ar_SA
		// titles keep their markers and are stripped later by onPageSelected and onTabChanged.
		channelTitle = new ArrayList<String>();
		ArrayList<DocumentObject> subObjectList = object.getParentMenu().getSubObjects();
		if(Constant.language.equals("ar_SA")){
			for(int i = subObjectList.size() - 1;i >= 0 ;i --){
				channelTitle.add(subObjectList.get(i).getTitle());
			}
		}else{
			for(int i = 0;i < subObjectList.size() ;i ++){
				XinydUtils.logE("initChannelTitle: " + subObjectList.get(i).getTitle());
				String str = subObjectList.get(i).getTitle();
				if(str.contains("[?]")){
					str = str.replace("[?]", "");
				}else{
					if(object.getTitle().contains("[!]")){
						str = str.replace("[!]", "");
					}
				}
				XinydUtils.logE("initChannelTitle after: " + str);
				channelTitle.add(str);
			}
		}
	}
	
	/**
	 * 初始化ViewPager
	 * @param documentObject
	 */
	private void initViewPager(DocumentObject documentObject,int current) {
		
		ArrayList<DocumentObject>  objectList = documentObject.getParentMenu().getSubObjects();
		// A new fragment list per load, in the same order as channelTitle; setting the adapter
		// again makes the pager drop the previous sibling set's pages.
		fragments = new ArrayList<DocumentObjectFragment>();
		if(Constant.language.equals("ar_SA")){
			for (int i = objectList.size() - 1; i >= 0; i--) {
				fragments.add(new DocumentObjectFragment(objectList.get(i)));
				adapter.notifyDataSetChanged();
			}
		}else{
			for (int i = 0; i < objectList.size() ; i++) {
				fragments.add(new DocumentObjectFragment(objectList.get(i)));
				adapter.notifyDataSetChanged();
			}
		}
		
		
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(current);
	}
	
	/**
	 * Same window rule as setTabHostTabs, but from channelTitle: with 4 titles, current 2 shows
	 * titles 1-3 with slot 1 selected and current 3 shows titles 1-3 with slot 2; an index past
	 * the list does nothing.
	 */
	private void refreshTabHost(int current){
		int size = channelTitle.size();
		if(current >= size){
			return ;
		}
		if(current == 0){
			if(size > 2){
				refreshTabHostTextView(new String[]{channelTitle.get(0),channelTitle.get(1),channelTitle.get(2)},0);
			}else if(size > 1){
				refreshTabHostTextView(new String[]{channelTitle.get(0),channelTitle.get(1)},0);
			}else{
				refreshTabHostTextView(new String[]{channelTitle.get(0)},0);
			}
		}else if(current == size - 1){
			if(size > 2){
				refreshTabHostTextView(new String[]{channelTitle.get(current - 2),channelTitle.get(current - 1),channelTitle.get(current)},2);
			}else{
				refreshTabHostTextView(new String[]{channelTitle.get(current - 1),channelTitle.get(current)},1);
			}
		}else{
			refreshTabHostTextView(new String[]{channelTitle.get(current - 1),channelTitle.get(current),channelTitle.get(current + 1)},1);
		}
	}
	
	private void refreshTabHostTextView(String[] str,int position){
		// Only str.length slots are relabelled; unlike setTabHostTabs, any remaining slot keeps
		// its old label.
		for(int i = 0 ;i < str.length; i ++){
			cachedIndicatorViews.get(i).managerTextView(i == position, str[i]);
		}
		tabHost.setCurrentTab(position);
	}
	
	private void setTabHostTabs(DocumentObject[] objects, int selected) {
		
		XinydUtils.logE("setTabHostTabs,selected position:" + selected);
		for(int i = 0,lenith = objects.length;i < lenith ; i ++){
			XinydUtils.logE("object title:" + objects[i].getTitle());
		}
		// Every label drops a three-character marker prefix, whichever marker it has.
		for (int i = 0; i < objects.length; i++) {
			GameHelperTabTextView v = cachedIndicatorViews.get(i);
			String title = objects[i].getTitle();
			if (title.contains("[?]")) {
				title = title.substring(3);
			} else if (title.contains("[!]")) {
				title = title.substring(3);
			}
			v.managerTextView(i == selected, title);
		}
		// Slots past the number of siblings are blanked and left unselected, so one or two
		// siblings leave empty tabs.
		for (int i = objects.length; i < cachedIndicatorViews.size(); i++) {
			cachedIndicatorViews.get(i).managerTextView(false, "");
		}
		tabHost.setCurrentTab(selected);
	}
	
	
	private void decodeListJson(JSONObject jsonObject) throws NullPointerException, JSONException{
		
		if(jsonObject == null){
			return ;
		}
		
		// The key holds a JSON string, not a nested object; when it is missing the empty default
		// fails to parse, the JSONException reaches doInBackground, and the task reports failure.
		String listJson = jsonObject.optString("help_system_list", "");
		
		JSONObject listJsonObject = new JSONObject(listJson);

		// the target is the one matched in this tree, not one left over from an earlier opening
		Constant.targetDocumentObject = null;
		mainMenu = new Menu(listJsonObject,null,0);
	}

	public ArrayList<Document> parseMapForFilter(String key) {
		// Case-insensitive substring match over searchTitleList, in list order; with key "gold" a
		// title "Gold Shop" matches. An empty map gives an empty list, and a title listed twice
		// yields its document twice.
		ArrayList<Document> list = new ArrayList<Document>();
		if (searchMap.size() == 0) {
			return list;
		}
		for (String title : searchTitleList) {
			if (checkKey(title, key)) {
				list.add(searchMap.get(title));
			}
		}
		return list;
	}

	private boolean checkKey(String data, String key) {
		// Both sides are upper-cased, so case never decides a match; an empty key matches every
		// title.
		data = data.toUpperCase();
		key = key.toUpperCase();
		int index = data.indexOf(key);
		if (index > -1) {
			return true;
		} else {
			return false;
		}
	}
	
	public MyFragmentPageAdapter getAdapter(){
		return adapter;
	}
	
	public TextView getTitleText(){
		return titleText;
	}
	
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private class GetDocumentInfoTask extends AsyncTask<Void, Void, Boolean>{
		
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean returnFlag = false;
			HashMap<String, String> property = new HashMap<String, String>();
			try {
				// The request carries an empty property map and the action
				// "get_list_of_help_system"; only error_code 0 counts as success, and a missing
				// code defaults to -1.
				String result = XinydNetwork.makeRequest(Constant.platformURL, property, "get_list_of_help_system");
				XinydUtils.logE("get_list_of_help_system: " + result);
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.optInt("error_code", -1) == 0) {
					decodeListJson(jsonObject);
					returnFlag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return returnFlag;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// On success opens the requested document when one was matched, else the root; a
			// failed request or an empty tree closes the helper with RESULT_CANCELED.
			if(result && mainMenu != null){
				loadDocumentObject(Constant.targetDocumentObject == null ? mainMenu : Constant.targetDocumentObject);
			}else{
				setResult(RESULT_CANCELED);
				finish();
			}
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Reads the fragments field on every call, so the list that initViewPager assigns takes effect
	 * when the adapter is set again.
	 */
	public class MyFragmentPageAdapter extends FragmentPagerAdapter {
		public MyFragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			XinydUtils.logE("adapter get fragment object title:" + fragments.get(position).object.getTitle());
			return fragments.get(position);
		}
		
		@Override
		public int getCount() {
			return fragments.size();
		}
		
		// pages are told apart by their object, so another sibling set's pages are not reused
		@Override
		public long getItemId(int position) {
			return fragments.get(position).object.hashCode();
		}
	}
}
