/*
 * Builds a TV options panel that wires volume sliders and the graphics filter, resolution and
 * border art selectors to PlayerProfile, and opens child panels for controller mapping, language,
 * web pages and a description overlay. InitSubViewWithContent sets up the volume rows and the
 * description view right away. It then uses one Handler to schedule setUpUIEvent after 300 ms and
 * to create the child panels after 700 ms. Listeners wired at 300 ms find the child fields still
 * null and re-check them at click time, so clicks before 700 ms are ignored. onEvent and
 * IsSubViewShown decide which layer the back key closes.
 */
package com.calvotor.tv.ui.screen;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.android.model.content.Content;
import com.calvotor.f2fextension.R;
import com.calvotor.tv.ui.base.CustomTextView;
import com.calvotor.tv.ui.base.SubViewBase;
import com.calvotor.tv.ui.utils.PlayerProfile;
import com.calvotor.tv.ui.utils.UIHelper;
import com.calvotor.tv.ui.widget.SlideSelectionButton;
import com.calvotor.tv.ui.widget.VolumeButton;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * Callbacks read the mContent field when they fire rather than capturing it, so they follow
 * whatever content was last assigned by the base class.
 */
public class GameOptionsView extends SubViewBase {
	private static final String TAG = "GameOptionsView";
	Button mCustomerSupportButton;
	Button mPrivacyButton;
	Button mTermsButton;
	Button mLanguageButton;

	Button mOptionButton;

	VolumeButton musicBtn;
	VolumeButton soundBtn;

	TextView musicText;

	SlideSelectionButton graphicsFilterBtn;
	SlideSelectionButton resolutionBtn;
	SlideSelectionButton borderArtBtn;

	RelativeLayout gameSpecificSection;
	RelativeLayout gameGeneralSection;
	RelativeLayout gameSpecificPHXSection;

	LanguageView mLanguageView;
	private ControllerMappingScreen mControllerMappingView;
	AppWebView mWebView;

	CustomTextView descView;
	boolean isShowGameSpecific = true;
    boolean isShowGamePHXSpecific = true;

	
	public GameOptionsView(Context context) {
		super(context);
		initView(context);
	}

	public GameOptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GameOptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public GameOptionsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	@Override
	protected void initView(Context context)
	{
		// infoView is read right after inflateView, so every lookup below depends on the layout
		// already being inflated.
		super.initView(context);
		inflateView(R.layout.game_options_layout);

		gameSpecificSection = (RelativeLayout)infoView.findViewById(R.id.game_specific_section);
		gameGeneralSection = (RelativeLayout)infoView.findViewById(R.id.game_general_section);

		gameSpecificPHXSection = (RelativeLayout)infoView.findViewById(R.id.game_specific_phx_section);

		musicText = (TextView)infoView.findViewById(R.id.music_button_text);

		mCustomerSupportButton= (Button)infoView.findViewById(R.id.customer_support_btn);
		mPrivacyButton= (Button)infoView.findViewById(R.id.privacy_btn);
		mTermsButton= (Button)infoView.findViewById(R.id.terms_btn);
		mLanguageButton= (Button)infoView.findViewById(R.id.language_btn);

		graphicsFilterBtn = (SlideSelectionButton)infoView.findViewById(R.id.graphics_filter_button);
		resolutionBtn = (SlideSelectionButton)infoView.findViewById(R.id.resolution_button);
		borderArtBtn = (SlideSelectionButton)infoView.findViewById(R.id.border_art_button);

		musicBtn = (VolumeButton)infoView.findViewById(R.id.music_button);
		soundBtn = (VolumeButton)infoView.findViewById(R.id.sound_button);

		mOptionButton = (Button)infoView.findViewById(R.id.options_control_btn);

		// GONE on the buttons and on their grandparent containers makes both volume rows take no
		// space until InitSubViewWithContent shows the music row.
		soundBtn.setVisibility(GONE);
		musicBtn.setVisibility(GONE);
		((View) soundBtn.getParent().getParent()).setVisibility(GONE);
		((View) musicBtn.getParent().getParent()).setVisibility(GONE);

	}

	@Override
	public void InitSubViewWithContent(Content content)
	{
		super.InitSubViewWithContent(content);
		// Both branches end in the same state: the music row is visible with the combined music
		// and sound effects label, and the sound row is INVISIBLE, so it keeps its space but
		// cannot be seen.
		if(content == null)
		{
			soundBtn.setVisibility(INVISIBLE);
			musicBtn.setVisibility(VISIBLE);
			((View) soundBtn.getParent().getParent()).setVisibility(INVISIBLE);
			((View) musicBtn.getParent().getParent()).setVisibility(VISIBLE);
			musicText.setText(PlayerProfile.Instance().GetStringLocalized(mContext, "key_text_music") + " & " + PlayerProfile.Instance().GetStringLocalized(mContext, "key_text_sound_fx"));
		}
		else
		{
			musicBtn.setVisibility(VISIBLE);
			((View) musicBtn.getParent().getParent()).setVisibility(VISIBLE);
			musicText.setText(PlayerProfile.Instance().GetStringLocalized(mContext, "key_text_music") + " & " + PlayerProfile.Instance().GetStringLocalized(mContext, "key_text_sound_fx"));
			soundBtn.setVisibility(INVISIBLE);
			((View) soundBtn.getParent().getParent()).setVisibility(INVISIBLE);
		}

		if (musicBtn != null && musicBtn.getVisibility() == VISIBLE) {
			// The first argument is 1 << 4, which is 16. The second is the single music level
			// shared by all games, and each slider change is written back to that shared level.
			musicBtn.SetContent(1 << 4, PlayerProfile.Instance().GetGameMusicLevelAllGames());
			musicBtn.RegisterEventOnChange(new UIHelper.CustomButtonCallbackEvent() {
				@Override
				public void methodToCall() {

				}

				@Override
				public void methodToCallFloat(float value) {

					PlayerProfile.Instance().SetGameMusicLevelAllGames(value);
				}
			});
		}

		// This block runs only when the sound row is visible and content exists; the level it
		// reads and writes is keyed by the content id.
		if (soundBtn != null && soundBtn.getVisibility() == VISIBLE && mContent != null) {
			soundBtn.SetContent(1 << 4, PlayerProfile.Instance().GetSoundFXLevel(mContent.getId()));
			soundBtn.RegisterEventOnChange(new UIHelper.CustomButtonCallbackEvent() {
				@Override
				public void methodToCall() {

				}

				@Override
				public void methodToCallFloat(float value) {
					// mContent is checked again here because the callback fires later than
					// registration, and the field may have changed by then.
					if(mContent != null) {
						PlayerProfile.Instance().SetSoundFXLevel(mContent.getId(), value);
					}
				}
			});
		}

		// A Handler created with no arguments posts to the current thread's looper, so both
		// delayed tasks run on the UI thread that called this method.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Each child panel gets the activity before it is initialised with the same
				// content as this panel.
				mControllerMappingView = new ControllerMappingScreen(mContext);
				if(mControllerMappingView != null) {
					mControllerMappingView.SetActivity(mActivity);
					mControllerMappingView.InitSubViewWithContent(mContent);
				}

				mLanguageView = new LanguageView(mContext);
				if(mLanguageView != null) {
					mLanguageView.SetActivity(mActivity);
					mLanguageView.InitSubViewWithContent(mContent);
				}

				mWebView = new AppWebView(mContext);
				if(mWebView != null) {
					mWebView.SetActivity(mActivity);
					mWebView.InitSubViewWithContent(mContent);
				}
			}
		}, 700);

		// The description overlay is created synchronously and added to rootView, so it exists
		// before onEvent or IsSubViewShown can consult it.
		descView = new CustomTextView(mContext, R.layout.description_layout);
		if(descView != null)
		{
			((ViewGroup)rootView).addView(descView);
			descView.SetActivity(mActivity);
			descView.InitSubViewWithContent(mContent);
			descView.setBackgroundColor(getResources().getColor(R.color.black_half));
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setUpUIEvent();
			}
		}, 300);

	}
	
	@Override
	@Subscribe
	public boolean onEvent(SubViewBase.MessageEvent event) {
		// Once the base class accepts the event, this method returns true for every key code, not
		// only for back keys.
		if (!super.onEvent(event)) return false;
		
		int keyCode = event.getKeyCode();

		// Back or B closes this panel only when none of its children is showing. Otherwise it
		// hides the description overlay if that is the visible layer; other children handle back
		// themselves.
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| (keyCode == KeyEvent.KEYCODE_BUTTON_B)) {

			if(IsShown() && !IsSubViewShown())
			{
				ShowGameInfoView(false);
				EnableSubViewFocus(false , null);
			}
			else if(descView != null && descView.isShown())
			{
				hideContentText();
			}

		
		}
		
		return true;
	}

	private void setUpUIEvent()
	{
		if(infoView != null)
		{
			// Looks up the dummy text resource by name; the result is not used
			try {
				Field mField = R.string.class.getField("long_dummy_text");
				int resourceId = mField.getInt(null);
				mContext.getResources().getString(resourceId);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(graphicsFilterBtn != null) {

				// The three filter names are offered in this order. The stored selection is
				// applied only when content exists, but the change callback always writes the
				// current selection for mContent.
				graphicsFilterBtn.SetContent(new ArrayList<String>() {
					{
						add(Content.GRAPHICS_FILTER_CLASSIC);
						add(Content.GRAPHICS_FILTER_SMOOTH);
						add(Content.GRAPHICS_FILTER_SCANLINE);
					}
				});

				if(mContent != null) {
					graphicsFilterBtn.SetCurrentSelect(PlayerProfile.Instance().GetCurrentGraphicsFilter(mContent));
				}
				graphicsFilterBtn.RegisterEventOnChange(new UIHelper.CustomButtonCallbackEvent() {
					@Override
					public void methodToCall() {
						PlayerProfile.Instance().SetCurrentGraphicsFilter(mContent , graphicsFilterBtn.GetCurrentSelect());
					}

					@Override
					public void methodToCallFloat(float value) {

					}
				});
			}

			if(resolutionBtn != null)
			{
				// Two resolution modes are offered, pixel-perfect first, and the choice is saved
				// per content in the same way as the graphics filter.
				resolutionBtn.SetContent(new ArrayList<String>() {
					{
						add(Content.RESOLUTION_PIXELPERFECT);
						add(Content.RESOLUTION_43);
					}
				});

				if(mContent != null) {
					resolutionBtn.SetCurrentSelect(PlayerProfile.Instance().GetCurrentResolution(mContent));
				}

				resolutionBtn.RegisterEventOnChange(new UIHelper.CustomButtonCallbackEvent() {
					@Override
					public void methodToCall() {
						PlayerProfile.Instance().SetCurrentResolution(mContent , resolutionBtn.GetCurrentSelect());
					}

					@Override
					public void methodToCallFloat(float value) {

					}
				});
			}


			if (borderArtBtn != null) {
				// Border art entries come from the keyed Content.BORDER_ARTS set, and the selected
				// key is stored per content.
				borderArtBtn.SetContentWithKey(Content.BORDER_ARTS);

				if (mContent != null) {
					borderArtBtn.SetCurrentSelect(PlayerProfile.Instance().GetBorderArtKey(mContent));
				}

				borderArtBtn.RegisterEventOnChange(new UIHelper.CustomButtonCallbackEvent() {

					@Override
					public void methodToCall() {
						PlayerProfile.Instance().SetBorderArtKey(mContent, borderArtBtn.GetCurrentSelect());
					}

					@Override
					public void methodToCallFloat(float value) {

					}
				});
			}

			// The action fires only on key release of A or D-pad centre; other keys and key-down
			// events return false and fall through to default handling.
			mOptionButton.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && (
							event.getAction() == KeyEvent.ACTION_UP)) {
						//Show
						if (mControllerMappingView != null && !mControllerMappingView.IsShown()) {
							if (mContent != null) {
								// The scan starts from the device that sent the key and keeps the
								// last device the profile reports as a game controller. For
								// example, with ids 2, 5 and 7 where 5 and 7 are controllers, 7 is
								// chosen.
								int targetDeviceID = event.getDeviceId();
								int[] deviceIds = InputDevice.getDeviceIds();
								for (int i = 0; i < deviceIds.length; i++) {
									InputDevice dev = InputDevice.getDevice(deviceIds[i]);
									if (dev != null) {
										if (mContent.GetControllerProfile().isGameController(dev.getSources())) {
											targetDeviceID = deviceIds[i];
										}
									}
								}
								InputDevice dev = InputDevice.getDevice(targetDeviceID);
								// The pad name is set only if the chosen device is a controller; a
								// device the profile recognises as RetroBit is named with that
								// fixed label.
								if (dev != null && mContent.GetControllerProfile().isGameController(dev.getSources())) {
									String strDeviceName = dev.getName();
									if (mContent.GetControllerProfile().isRetroBitController(dev))
										strDeviceName = "RetroBit";

									mControllerMappingView.SetGamePadName(strDeviceName, targetDeviceID);
								}
							}
							// The mapping panel opens even when content is null, just without a
							// pad name, and focus returns to whatever was focused before.
							mControllerMappingView.ShowGameInfoView(true);
							mControllerMappingView.EnableSubViewFocus(true, mActivity.getCurrentFocus());
						}
						return true;
					}
					return false;
				}
			});

			if(mCustomerSupportButton != null) {
				mCustomerSupportButton.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						// Each web button passes itself to showWebURL along with the page
						// constant, and the web view receives it through setViewFocus.
						showWebURL(AppWebView.CUSTOMER_SERVICE ,mCustomerSupportButton);
					}
				});
			}

			if(mTermsButton != null){
				mTermsButton.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						showWebURL(AppWebView.TERM_OF_USE ,mTermsButton);
					}
				});
			}

			if(mPrivacyButton != null) {
				mPrivacyButton.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						showWebURL(AppWebView.PRIVACY_POLICY, mPrivacyButton);
					}
				});
			}

			if(mLanguageButton != null) {
				mLanguageButton.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						//Show
						if(mLanguageView != null )
						{
							mLanguageView.ShowGameInfoView(true);
							mLanguageView.EnableSubViewFocus(true , mActivity.getCurrentFocus());
						}

					}
				});
			}

			// Initial focus goes to the controller options button once wiring is complete.
			enableFirstFocusItem(mOptionButton);
		}
	}

	/**
	 * Returns true when any child layer is shown: controller mapping, the description overlay, the
	 * language panel or one of its own sub-views, or the web view. A child that has not been
	 * created yet counts as hidden.
	 */
	@Override
	public boolean IsSubViewShown()
	{
		if(mControllerMappingView == null || !mControllerMappingView.isShown()) {
			if(descView == null || !descView.isShown())
			{
				if(mLanguageView == null || (!mLanguageView.IsShown() && !mLanguageView.IsSubViewShown()))
				{
					if(mWebView == null || !mWebView.isShown())
					{
						return false;
					}
					else  return true;
				}
				else return  true;
			}
			else return  true;
		}
		else return  true;
	}

	/**
	 * True only when the language panel itself is the top layer, meaning it is shown with none of
	 * its own sub-views open.
	 */
	public boolean IsLanguageShown()
	{
		if(mLanguageView != null && mLanguageView.IsShown() && !mLanguageView.IsSubViewShown())
		{
			return true;
		}
		else return false;
	}

	public boolean IsControlOptionShownInEdit()
	{
		if(mControllerMappingView != null && mControllerMappingView.isShown() && mControllerMappingView.IsCurrentEditorMode()) return true;
		else return false;
	}

	public boolean IsControlOptionShown()
	{
		if(mControllerMappingView != null && mControllerMappingView.isShown() ) return true;
		else return false;
	}

	/**
	 * Returns -1 while the mapping panel has not been created, which lasts until the 700 ms task
	 * runs.
	 */
	public int GetGamePadIDInControlOption()
	{
		if(mControllerMappingView != null){
			return mControllerMappingView.getDeviceGamePadId();
		}

		return -1;
	}

	/**
	 * This has no effect before the delayed task creates mLanguageView, so callers must register
	 * the listener after that point.
	 */
	public void setLanguageListener(LanguageView.onLanguageChangeListener listener){
		if(mLanguageView != null){
			mLanguageView.setChangeLanguageListener(listener);
		}
	}


	/**
	 * Only enabling acts, by moving focus to the customer support button; disabling leaves focus
	 * where it is.
	 */
	@Override
	public void EnableSubViewFocus(boolean isEnable , View defaultSourceView)
	{
		if(isEnable)
		{
			mCustomerSupportButton.requestFocus();
		}
	}


	@Override
	public void SetCustomFocusNavigation(int left , int right , int down , int up)
	{
		// Custom navigation ids apply only to the customer support button, the entry point used by
		// EnableSubViewFocus.
		if(mCustomerSupportButton != null)
		{
			mCustomerSupportButton.setNextFocusLeftId(left);
			mCustomerSupportButton.setNextFocusRightId(right);
			mCustomerSupportButton.setNextFocusUpId(up);

			mCustomerSupportButton.setNextFocusDownId(down);
		}
	}

	public void EnablePHXOptionSpecific(boolean isShowGamePHXSpecific)
	{
		this.isShowGamePHXSpecific = isShowGamePHXSpecific;
		Log.v(TAG, "EnablePHXOptionSpecific " + isShowGamePHXSpecific);
		// Showing the PHX section also forces the game-specific section on, while hiding it leaves
		// the game-specific section unchanged. INVISIBLE keeps the hidden section's space in the
		// layout.
		if(isShowGamePHXSpecific)
		{
			EnableGameSpecific(true);
			gameSpecificPHXSection.setVisibility(VISIBLE);
		}
		else
		{
			gameSpecificPHXSection.setVisibility(INVISIBLE);
		}
	}

	public void EnableGameSpecific(boolean isShowGameSpecific)
	{
		this.isShowGameSpecific = isShowGameSpecific;
		if(gameSpecificSection != null )
		{
			if(isShowGameSpecific){
				gameSpecificSection.setVisibility(VISIBLE);
				gameGeneralSection.setTranslationY(0);
			}
			else{
				// With the specific section hidden, the general section shifts up by a quarter of
				// its parent's height; for example, a parent 800 px tall gives -200 px. Before
				// layout, getHeight is 0, so no shift happens.
				gameSpecificSection.setVisibility(INVISIBLE);
				View parentObj = (View)gameGeneralSection.getParent();
				gameGeneralSection.setTranslationY(-parentObj.getHeight()/4.0F);

				TextView view = (TextView)findViewById(R.id.text_general);
				view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				view.setTextColor(getResources().getColor(R.color.text_grey));
				view.setText(PlayerProfile.GetStringLocalized("key_title_general_option_1"));
			}
		}

		// Focus moves to customer support whether the section was shown or hidden.
		enableFirstFocusItem(mCustomerSupportButton);
	}

	private void showWebURL(int iAnchor , View moveView)
	{
		// The web view opens only when it exists and is not already showing, so a repeated press
		// while a page is open is ignored.
		if(mWebView != null && !mWebView.isShown())
		{

			mWebView.setViewFocus(moveView);
			mWebView.loadURLType(iAnchor);
			mWebView.ShowGameInfoView(true);
			mWebView.EnableSubViewFocus(true, mActivity.getCurrentFocus());
		}
	}


	private void showContentText(String message)
	{
		// The message is written before the overlay is shown, so the overlay opens with the new
		// text already in place.
		TextView view = ((TextView)descView.findViewById(R.id.desc_detail));
		if(view != null){
			view.setText(message);
		}

		if(descView != null)
		{
			descView.ShowGameInfoView(true);
			descView.EnableSubViewFocus(true , mActivity.getCurrentFocus());
			descView.requestFocus();
		}
	}

	private void hideContentText()
	{
		// This is the counterpart of showContentText and is used by onEvent to close the overlay
		// on back.
		if(descView != null)
		{
			descView.ShowGameInfoView(false);
			descView.EnableSubViewFocus(false , null);
		}
	}

	public void showGameName(String gameName)
	{
		// An empty name leaves the headers unchanged. Each call with a non-empty name restyles
		// both headers and inserts a further options title at index 0 of the specific header's
		// grandparent.
		if(gameName.length()> 0)
		{
			TextView view = ((TextView)findViewById(R.id.text_general));
			view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			view.setTypeface(Typeface.DEFAULT);
			view.setTextSize(17);
			view.setTextColor(getResources().getColor(R.color.text_grey));

			view = ((TextView)findViewById(R.id.text_specific));
			view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			view.setTypeface(Typeface.DEFAULT);
			view.setTextColor(getResources().getColor(R.color.text_grey));
			view.setText(gameName.toUpperCase());
			view.setTextSize(17);

			final TextView optionTitle = new TextView(this.getContext());
			optionTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT));
			optionTitle.setText(PlayerProfile.GetStringLocalized(this.getContext(), "key_btn_options").toUpperCase());
			optionTitle.setTextSize(20);
			optionTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			optionTitle.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Montserrat/Montserrat-Bold.ttf"));
			optionTitle.setTextColor(getResources().getColor(R.color.text_black));
			((ViewGroup)view.getParent().getParent()).addView(optionTitle,0);
		}
	}
}
