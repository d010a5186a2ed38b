package app.feedback.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvonia.feedback.R;

import fonts.FontHelper;

public class AboutFragment
extends Fragment
{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_about, container, false);

		TextView textView = (TextView) view.findViewById(R.id.content_text_view);
		textView.setTypeface(FontHelper.getTextTypeface(getActivity()));

		//get version
		String version = "";
		String build = "";
		try
		{
			// Flags 0 asks for no extra package details. If the lookup fails, the exception is
			// swallowed and both placeholders are replaced with empty strings.
			PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			if (pinfo != null)
			{
				// Concatenating with "" turns the int into text, so a versionCode of 42 becomes
				// "42". A null versionName would become the text "null".
				build = "" + pinfo.versionCode;
				version = "" + pinfo.versionName;
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		// now set text
		String text = getActivity().getString(R.string.app_about_detail);
		StringBuilder detailText = new StringBuilder();
		// Every occurrence of each placeholder is replaced, {BUILD} first and then {VERSION}.
		detailText.append(text.replace("{BUILD}", build).replace("{VERSION}", version));
		detailText.append("<br /><br /><b>insight Core SDK</b> (Build 20241126162121)<br />\u00a9 2014 - 2024 umlaut communications GmbH<br /><br />");
		detailText.append(getActivity().getString(R.string.app_about_qa));
		detailText.append("<br /><br />");
		detailText.append(getActivity().getString(R.string.app_about_copy));
		detailText.append("<br /><br />");

		textView.setText(Html.fromHtml(detailText.toString())); // Html.fromHtml renders the markup of the text
		return view;
	}

}
