/*
 * Runs a three-page onboarding flow held in a ViewFlipper. The next and back buttons read the
 * flipper's displayed child index (0, 1 or 2) to choose the target page, then relabel themselves
 * and the title. While stepping back, the slide animations are reversed and afterwards restored to
 * the forward pair. Clicks on individual radio buttons record numeric answers in fields, and radio
 * group changes or postal code edits re-enable the next button. On the last page, finishIntro
 * stores the answers in ConsentPreferences, grants consent to InsightCore and notifies the hosting
 * activity through OnIntroCompletedListener.
 */
package app.feedback.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alvonia.feedback.R;

import com.belrario.crowd.InsightCore;

import util.ConsentPreferences;
import fonts.FontHelper;

public class IntroFragment
extends Fragment
{

	/**
	 * Implemented by the hosting activity. It receives this fragment instance, so the receiver can
	 * tell which fragment finished.
	 */
	public interface OnIntroCompletedListener
	{
		public void onIntroCompleted(Fragment introFragment);
	}

	/**
	 * Set in onAttach. finishIntro calls it without a null check, so the fragment must be attached
	 * when the last page is confirmed.
	 */
	private OnIntroCompletedListener listener;
	/**
	 * The displayed child index of this flipper is the only page state. Both buttons branch on it
	 * rather than on a separate counter.
	 */
	private ViewFlipper flipper;
	private LinearLayout footerLayout;
	private TextView title;
	private Button nextButton;
	private Button backButton;
	private AppCompatCheckBox termsCheckBox;
	private AppCompatCheckBox privacyCheckBox;
	private RadioButton optionARadio;
	private RadioButton optionBRadio;
	private RadioButton optionCRadio;

	/**
	 * Each answer field stays 0 until one of its radio buttons is clicked. Clicks set 1 to 5 for
	 * age, 1 to 2 for region, 1 to 6 for plan and 1 to 2 for gender. An unanswered group is stored
	 * as 0. Only click listeners write these fields, so checking a button programmatically does
	 * not change them.
	 */
	private int ageChoice;
	private int regionChoice;
	private int planChoice;
	private int genderChoice;

	/**
	 * The answers and both flags are written before consent is granted and before the listener is
	 * called, so they are already stored when the activity handles onIntroCompleted. The footer is
	 * hidden after consent.
	 */
	private void finishIntro() {
		ConsentPreferences consentPreferences = new ConsentPreferences(getContext());
		consentPreferences.setAge(ageChoice);
		consentPreferences.setRegion(regionChoice);
		consentPreferences.setPlan(planChoice);
		consentPreferences.setGender(genderChoice);
		consentPreferences.setIntroCompleted(true);
		consentPreferences.setConsentAccepted(true);

		InsightCore.consent(true);
		footerLayout.setVisibility(View.INVISIBLE);
		listener.onIntroCompleted(this);
	}

	// makes the part 'url' of the text clickable; a click shows 'text' in a dialog titled 'title'
	private void addDialogLink(TextView textview, final String title, final String text, final String url) {
		// Works on the text the view already holds, so the view must have its text before this
		// call. The span covers only the first occurrence of url. For example, in "Read more here"
		// with url "more", indexOf gives 5 and the span runs from 5 to 9. If url is absent,
		// indexOf returns -1 and setSpan throws an IndexOutOfBoundsException.
		String completeText = textview.getText().toString();
		SpannableString ss = new SpannableString(completeText);

		ss.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				// Any exception while building or showing the dialog is caught and ignored, so the
				// tap then has no visible effect.
				try {
					final Dialog dialog = new Dialog(getActivity());
					// The no-title feature has to be requested before setContentView. Requesting
					// it later makes Android throw.
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_text);
					// A cancelable dialog can also be closed with the back key, not only with the
					// OK button.
					dialog.setCancelable(true);

					TextView header = (TextView) dialog.findViewById(R.id.dialog_header_text_view);
					header.setTypeface(FontHelper.getTitleTypeface(getActivity()));
					header.setText(title);

					TextView text_view = (TextView) dialog.findViewById(R.id.text_view);
					text_view.setTypeface(FontHelper.getTextTypeface(getActivity()));
					text_view.setText(Html.fromHtml(text)); // Html.fromHtml renders the markup of the string resource

					Button okButton = (Button) dialog.findViewById(R.id.ok_button);
					okButton.setTypeface(FontHelper.buttonTypeface(getActivity()));
					okButton.setText(R.string.ok);
					okButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				} catch (Exception e) {

				}
			}
		}, completeText.indexOf(url), completeText.indexOf(url) + url.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textview.setText(ss);
		// Without a LinkMovementMethod, the TextView does not forward taps to its ClickableSpan,
		// and the link would not react.
		textview.setMovementMethod(LinkMovementMethod.getInstance());
		// A transparent highlight hides the colored background that the movement method draws over
		// a tapped link.
		textview.setHighlightColor(Color.TRANSPARENT);
		textview.setTypeface(FontHelper.getTextTypeface(getActivity()));
	}

	/**
	 * Enables the button and colors it green without looking at the check boxes. Only the check
	 * box listeners and the move to page 1 take the boxes into account.
	 */
	private void enableNextButton() {
		nextButton.setEnabled(true);
		nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
	}

	/**
	 * Page 0 calls finish() on getActivity() and returns. Pages 1 and 2 step back one page.
	 */
	public void goBack() {
		// The reverse animations must be set before setDisplayedChild, because the flipper uses
		// whichever animations are set when the child changes.
		flipper.setInAnimation(getContext(), R.anim.intro_push_right_in);
		flipper.setOutAnimation(getContext(), R.anim.intro_push_left_out);
		if (flipper.getDisplayedChild() == 0) {
			getActivity().finish();
			return;
		} else if (flipper.getDisplayedChild() == 1){
			// back to the first page
			flipper.setDisplayedChild(0);
			nextButton.setText(R.string.next);
			backButton.setText(R.string.abort);
			// Clears the title on page 0, while the back button's own handler sets about_the_app
			// instead.
			title.setText("");
			// The three option radios follow the page index: A is checked on page 0, B on page 1
			// and C on page 2.
			optionARadio.setChecked(true);
			optionBRadio.setChecked(false);
			// Back on page 0 the next button is always enabled, since page 0 has no conditions.
			enableNextButton();
		} else if (flipper.getDisplayedChild() == 2){
			// back to the second page
			flipper.setDisplayedChild(1);
			nextButton.setText(R.string.completed);
			title.setText(R.string.provide_private_info);
			optionBRadio.setChecked(true);
			optionCRadio.setChecked(false);
			enableNextButton();
		}
		// Restores the forward pair, so the next call of the next button slides left again. Page 0
		// returns before reaching this point.
		flipper.setInAnimation(getContext(), R.anim.intro_push_left_in);
		flipper.setOutAnimation(getContext(), R.anim.intro_push_right_out);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Verify the containing activity implements the listener interface
		try
		{
			// The cast fails when the host does not implement the interface, and that failure is
			// rethrown with the host's text in the message.
			listener = (OnIntroCompletedListener) context;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(context.toString() + " must implement OnIntroCompletedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_intro, container, false);

		// set fonts
		TextView header_text_view = (TextView) view.findViewById(R.id.header_text_view);
		header_text_view.setTypeface(FontHelper.getTitleTypeface(getActivity()));

		title = (TextView) view.findViewById(R.id.title);
		// The title starts as about_the_app on page 0.
		title.setText(R.string.about_the_app);
		title.setTypeface(FontHelper.getTextTypeface(getActivity()));

		flipper = (ViewFlipper) view.findViewById(R.id.flipper);
		// These are the default forward animations. The back handlers swap them only for the
		// duration of one page change.
		flipper.setInAnimation(getContext(), R.anim.intro_push_left_in);
		flipper.setOutAnimation(getContext(), R.anim.intro_push_right_out);

		footerLayout = view.findViewById(R.id.footer_linear_layout);

		// used to display intro text
		TextView intro = (TextView) view.findViewById(R.id.intro_text_view);
		intro.setTypeface(FontHelper.getTextTypeface(getActivity()));
		// The privacy text view must contain the read more string. A tap on that phrase opens the
		// privacy policy text in a dialog.
		addDialogLink((TextView) view.findViewById(R.id.text_view), getString(R.string.privacy_policy), getString(R.string.privacy_policy_text), getString(R.string.app_about_read_more));
		TextView info = (TextView) view.findViewById(R.id.info_text_view);
		info.setTypeface(FontHelper.getTextTypeface(getActivity()));
		addDialogLink((TextView) view.findViewById(R.id.info_link_text_view), getString(R.string.provide_private_info), getString(R.string.intro_info_details), getString(R.string.tap_here_for_details));

		termsCheckBox = (AppCompatCheckBox) view.findViewById(R.id.terms_check_box);
		// Check boxes are CompoundButtons, so the listener type inherited through RadioButton
		// applies to them. The listener uses nextButton, which is assigned further down, so it
		// relies on no check change firing before onCreateView finishes.
		termsCheckBox.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// enable 'next' button only when both check boxes are checked
				nextButton.setEnabled(isChecked && privacyCheckBox.isChecked());
				if (isChecked && privacyCheckBox.isChecked()) {
					nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
				} else {
					nextButton.setTextColor(Color.GRAY);
				}
			}
		});
		// Each check box listener reads the other box's current state, so the boxes can be ticked
		// in either order. Ticking terms while privacy is unticked leaves next disabled and gray.
		// Then ticking privacy enables it and turns it green.
		privacyCheckBox = (AppCompatCheckBox) view.findViewById(R.id.privacy_check_box);
		privacyCheckBox.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// enable 'next' button only when both check boxes are checked
				nextButton.setEnabled(isChecked && termsCheckBox.isChecked());
				if (isChecked && termsCheckBox.isChecked()) {
					nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
				} else {
					nextButton.setTextColor(Color.GRAY);
				}
			}
		});
		optionARadio = (RadioButton) view.findViewById(R.id.option_a);
		optionBRadio = (RadioButton) view.findViewById(R.id.option_b);
		optionCRadio = (RadioButton) view.findViewById(R.id.option_c);
		// Any change in this group, including the programmatic checks made during page changes if
		// the option radios belong to it, enables next.
		RadioGroup introGroup = (RadioGroup) view.findViewById(R.id.intro_radio_field);
		introGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				enableNextButton();
			}
		});
		// Region buttons only record the code on click, while the group listener below handles
		// enabling.
		RadioButton europe = (RadioButton) view.findViewById(R.id.option_i_Europe);
		europe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				regionChoice = 1;
			}
		});
		RadioButton international = (RadioButton) view.findViewById(R.id.option_i_International);
		international.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				regionChoice = 2;
			}
		});
		RadioGroup region = (RadioGroup) view.findViewById(R.id.region_radio_field);
		region.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				enableNextButton();
			}
		});
		// Age buttons record codes 1 to 5 in the order they are wired here.
		RadioButton agea = (RadioButton) view.findViewById(R.id.option_a_b13);
		agea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ageChoice = 1;
			}
		});
		RadioButton ageb = (RadioButton) view.findViewById(R.id.option_a_14_17);
		ageb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ageChoice = 2;
			}
		});
		RadioButton agec = (RadioButton) view.findViewById(R.id.option_a_18_24);
		agec.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ageChoice = 3;
			}
		});
		RadioButton aged = (RadioButton) view.findViewById(R.id.option_a_25_44);
		aged.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ageChoice = 4;
			}
		});
		RadioButton agee = (RadioButton) view.findViewById(R.id.option_a_A44);
		agee.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ageChoice = 5;
			}
		});
		// A change in the age group enables next without checking which age was chosen.
		RadioGroup age = (RadioGroup) view.findViewById(R.id.age_radio_field);
		age.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				enableNextButton();
			}
		});
		// Plan buttons record codes 1 to 6 in wiring order.
		RadioButton plana = (RadioButton) view.findViewById(R.id.option_1);
		plana.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				planChoice = 1;
			}
		});
		RadioButton planb = (RadioButton) view.findViewById(R.id.option_2);
		planb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				planChoice = 2;
			}
		});
		RadioButton planc = (RadioButton) view.findViewById(R.id.option_3);
		planc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				planChoice = 3;
			}
		});
		RadioButton pland = (RadioButton) view.findViewById(R.id.option_4);
		pland.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				planChoice = 4;
			}
		});
		RadioButton plane = (RadioButton) view.findViewById(R.id.option_5);
		plane.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				planChoice = 5;
			}
		});
		RadioButton planf = (RadioButton) view.findViewById(R.id.option_6);
		planf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				planChoice = 6;
			}
		});
		// Every edit of the postal code enables next. The typed text itself is never read into a
		// field and is not passed to finishIntro.
		final EditText postalCode = (EditText) view.findViewById(R.id.postal_code_edit_text);
		postalCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				if (charSequence.length() > 4) {
					enableNextButton();
				} else {
					enableNextButton();
				}
			}
			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		// A change in the gender group enables next. The chosen code comes from the click
		// listeners below.
		RadioGroup gender = (RadioGroup) view.findViewById(R.id.sex_radio_field);
		gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				enableNextButton();
			}
		});
		RadioButton male = (RadioButton) view.findViewById(R.id.option_male);
		male.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				genderChoice = 1;
			}
		});
		RadioButton female = (RadioButton) view.findViewById(R.id.option_female);
		female.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				genderChoice = 2;
			}
		});

		// previous button
		backButton = (Button) view.findViewById(R.id.back_button);
		backButton.setTypeface(FontHelper.buttonTypeface(getActivity()));
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (flipper.getDisplayedChild() == 0) {
					getActivity().finish();
				} else if (flipper.getDisplayedChild() == 1){
					// back to the first page
					flipper.setInAnimation(getContext(), R.anim.intro_push_right_in);
					flipper.setOutAnimation(getContext(), R.anim.intro_push_left_out);
					// Moving back to page 0 always re-enables next in green, because page 0 has no
					// conditions.
					flipper.setDisplayedChild(0);
					nextButton.setText(R.string.next);
					nextButton.setEnabled(true);
					nextButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
					backButton.setText(R.string.abort);
					title.setText(R.string.about_the_app);
					optionARadio.setChecked(true);
					optionBRadio.setChecked(false);
					flipper.setInAnimation(getContext(), R.anim.intro_push_left_in);
					flipper.setOutAnimation(getContext(), R.anim.intro_push_right_out);
				} else if (flipper.getDisplayedChild() == 2){
					// back to the second page
					flipper.setInAnimation(getContext(), R.anim.intro_push_right_in);
					flipper.setOutAnimation(getContext(), R.anim.intro_push_left_out);
					// Moving from page 2 back to page 1 enables next even if the check boxes are
					// unticked, because enableNextButton runs after the color choice and overrides
					// it.
					flipper.setDisplayedChild(1);
					nextButton.setText(R.string.completed);
					nextButton.setTextColor(termsCheckBox.isChecked() && privacyCheckBox.isChecked() ? ContextCompat.getColor(getActivity(), R.color.green) : Color.GRAY);
					title.setText(R.string.about_the_app);
					optionBRadio.setChecked(true);
					optionCRadio.setChecked(false);
					enableNextButton();
					// The forward animations are restored after each backward step, so the next
					// forward step slides in the usual direction.
					flipper.setInAnimation(getContext(), R.anim.intro_push_left_in);
					flipper.setOutAnimation(getContext(), R.anim.intro_push_right_out);
				}
			}
		});
		// next button
		nextButton = (Button) view.findViewById(R.id.next_button);
		nextButton.setTypeface(FontHelper.buttonTypeface(getActivity()));
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (flipper.getDisplayedChild() == 0) {
					// switch to the second page
					flipper.setDisplayedChild(1);
					nextButton.setText(R.string.completed);

					// enable 'next' button only when both check boxes are checked
					nextButton.setEnabled(termsCheckBox.isChecked() && privacyCheckBox.isChecked());
					backButton.setText(R.string.previous);
					optionARadio.setChecked(false);
					optionBRadio.setChecked(true);
					title.setText(R.string.about_the_app);

					nextButton.setTextColor(termsCheckBox.isChecked() && privacyCheckBox.isChecked() ? ContextCompat.getColor(getActivity(), R.color.green) : Color.GRAY);

				} else if (flipper.getDisplayedChild() == 1) {
					// switch to the third page
					flipper.setDisplayedChild(2);
					nextButton.setText(R.string.ok);
					title.setText(R.string.intro_last_step);
					optionBRadio.setChecked(false);
					optionCRadio.setChecked(true);
					enableNextButton();
				} else if (flipper.getDisplayedChild() == 2) {
					// last page: store the answers and finish the intro
					finishIntro();
				}
			}
		});
		return view;
	}
}
