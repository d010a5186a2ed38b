/*
 * Shows a consent question with yes and no buttons and passes each click to the hosting activity.
 * onAttach stores the activity as an OnButtonClickedListener and fails at once if it does not
 * implement that interface. onCreateView sets the fonts and registers this fragment as the click
 * handler of both buttons. onClick tells the buttons apart by view id and calls exactly one
 * listener method per click.
 */
package app.feedback.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvonia.feedback.R;

import fonts.FontHelper;

public class ConsentButtonsFragment
extends Fragment
implements View.OnClickListener
{
	
	//Member Variables:
	private OnButtonClickedListener listener;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Verify the containing activity implements the listener interface
		try
		{
			listener = (OnButtonClickedListener) activity;
		}
		catch (ClassCastException e)
		{
			// Rethrowing with the activity's text puts the missing interface in the crash message
			// at attach time, not at the first click.
			throw new ClassCastException(activity.toString() + " must implement OnButtonClickedListener");
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// The listener is only stored in onAttach. Without it, a click does nothing.
		if (listener == null)
			return;

		// A click from any view other than the two buttons matches no case and has no effect.
		switch (v.getId())
		{
			case R.id.yes_button:
				// The yes button's outcome depends on a boolean resource of the build:
				// onQuestionnaireChosen when build_is_rj2 is true, otherwise onNetworkFeedbackChosen. The
				// no button always calls onSpeedtestChosen.
				if (getResources().getBoolean(R.bool.build_is_rj2))
					listener.onQuestionnaireChosen();
				else
					listener.onNetworkFeedbackChosen();
				break;
			case R.id.no_button:
				listener.onSpeedtestChosen();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_consent_buttons, container, false);

		Button noButton = (Button) view.findViewById(R.id.no_button);
		noButton.setTypeface(FontHelper.getTextTypeface(getActivity()));
		// Both buttons share this fragment as their OnClickListener, so the switch in onClick is
		// the single dispatch point.
		noButton.setOnClickListener(this);

		Button yesButton = (Button) view.findViewById(R.id.yes_button);
		yesButton.setTypeface(FontHelper.getTextTypeface(getActivity()));
		yesButton.setOnClickListener(this);

		TextView head = (TextView) view.findViewById(R.id.orange_head_text_view);
		head.setTypeface(FontHelper.buttonTypeface(getActivity()));

		TextView foot = (TextView) view.findViewById(R.id.orange_foot_text_view);
		foot.setTypeface(FontHelper.getTextTypeface(getActivity()));
		
		TextView red = (TextView) view.findViewById(R.id.red_warning_text_view);
		red.setTypeface(FontHelper.getTitleTypeface(getActivity()));

		return view;
	}
	
	// Container Activity must implement this interface
	public interface OnButtonClickedListener
	{
		/**
		 * The hosting activity receives these callbacks. Which of the three fires depends on the
		 * button and, for yes, on the build flag.
		 */
		public void onNetworkFeedbackChosen();
		void onSpeedtestChosen();
		public void onQuestionnaireChosen();
	}
}
