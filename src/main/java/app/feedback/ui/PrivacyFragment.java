package app.feedback.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alvonia.feedback.R;

import com.belrario.crowd.InsightCore;

import fonts.FontHelper;

public class PrivacyFragment
extends Fragment
{
	private long lastTapTime;
	private int tapCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_privacy, container, false);

		TextView privacyText = (TextView) view.findViewById(R.id.privacy_text_view);
		privacyText.setTypeface(FontHelper.getTextTypeface(getActivity()));
		String text = getActivity().getString(R.string.app_about_privacy); // Get privacy text from strings.xml
		privacyText.setText(Html.fromHtml(text)); // Html.fromHtml renders the markup of the string resource

		// more than ten taps, each within one second of the last, trigger a debug upload
		privacyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				long currentTime = System.currentTimeMillis();
				// Only a tap within 1000 ms of the previous one counts. lastTapTime starts at 0,
				// so the first tap always resets.
				if ((currentTime - lastTapTime) < 1000) { // 1 sec
					tapCount++;
					// Twelve quick taps are needed: the first resets to 0 and the next eleven
					// bring it to 11. The reset below starts a new series.
					if (tapCount > 10) {
						InsightCore.DEBUG_uploadFiles();
						tapCount = 0;
						Toast.makeText(getActivity(), "DEBUG_UPLOAD", Toast.LENGTH_SHORT).show();
					}
				} else {
					tapCount = 0; // Reset tap count if the time elapsed is greater than 1 second
				}
				// Updated on every tap, so each gap is measured from the previous tap.
				lastTapTime = currentTime;
			}
		});

		return view;
	}
}
