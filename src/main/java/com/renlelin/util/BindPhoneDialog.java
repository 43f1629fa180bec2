/*
 * Dialog with one button and one text view. Clicking the button starts PhoneBindActity from the
 * stored context, then dismisses the dialog and calls Control's gc. Any key press dismisses the
 * dialog. The views are looked up in onCreate, so showPrompt works only after the dialog has been
 * created.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.control.Control;
import com.dalrilio.PhoneBindActity;

public class BindPhoneDialog extends Dialog implements android.view.View.OnClickListener
{
	private Button btn_bind_phone;
	private TextView dialog_text;
	private Context m_context;
	
	public BindPhoneDialog(Context context)
	{
		super(context);
	}

	public BindPhoneDialog(Context context, int theme)
	{
		super(context, theme);
		// Only this constructor stores the context that onClick needs to start the activity.
		m_context = context;
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_dialog);

		btn_bind_phone = (Button) findViewById(R.id.btn_bind_phone);
		dialog_text = (TextView) findViewById(R.id.dialog_text);
		btn_bind_phone.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(m_context,PhoneBindActity.class);
		m_context.startActivity(intent);
		
		close();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		dismiss();
		// Returning false leaves the key event unconsumed after the dismiss.
		return false;
	}
	
    public void close()
    {
        dismiss();
        Control.getSingleton().gc();
    }
    
    public void showPrompt(String msg)
    {
    	dialog_text.setText(msg);
    	btn_bind_phone.setText("知道了，你好烦");
    }

}
