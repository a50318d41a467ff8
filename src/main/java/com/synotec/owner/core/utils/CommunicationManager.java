/*
 * Offers phone and SMS contact with one number through a dialog anchored to the bottom of the
 * screen. setContactValetButton wires a button to showContactDialog. That dialog's call row either
 * places the call at once through call, which needs the CALL_PHONE permission, or opens the dialer
 * through dial. Its SMS row opens a messaging app with the number filled in. Each launch path
 * rejects a null number with a toast and fires the optional OnCommunicationStarted callback before
 * starting the activity. Any launch failure becomes a logged non-fatal plus a toast showing the
 * number masked.
 */
package com.synotec.owner.core.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Telephony;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.synotec.owner.R;

/**
 * Manages communication with a target phone number through different
 * channels (phone call, dialer and SMS).
 */
public class CommunicationManager
{

    private static final String LOG_TAG = "CommunicationManager";

    /**
     * ACTION_CALL places the call without user confirmation, which is why call checks the
     * CALL_PHONE permission before using this intent.
     */
    private Intent getCallIntent( String targetPhone )
    {
        Intent callIntent = new Intent( Intent.ACTION_CALL );
        callIntent.setData( Uri.parse( "tel:" + targetPhone ) );
        return callIntent;
    }

    /**
     * Delegates to MarshmallowPermissionUtils with CALL_PHONE; call returns without calling when
     * this gives false.
     */
    private boolean isPhonePermissionGranted( Activity activity )
    {
        return MarshmallowPermissionUtils.askForPermissionsIfNotGranted( activity, new String[]{ Manifest.permission.CALL_PHONE } );
    }

    private void sendSMS( Context context, String targetPhone, final OnCommunicationStarted commAction )
    {
        try
        {
            // A null number stops here, before the callback, so OnCommunicationStarted does not
            // run for a missing number.
            if ( targetPhone == null )
            {
                // We need to be extra sure that target components exist in the
                // model.
                Toast.makeText( context, context.getString( R.string.target_number_not_provided_sms_app ), Toast.LENGTH_SHORT ).show();

                return;
            }
            // Fires before startActivity, so the callback has already run if the launch then
            // throws.
            if ( commAction != null )
                commAction.communicationStarted();

            context.startActivity( getSmsIntent( context, targetPhone ) );
        }
        catch ( Exception e )
        {
            // The log keeps the full number, while the toast shows only the masked form.
            LogUtils.nonFatal( LOG_TAG, "Error when sending sms to number: " + targetPhone, e );
            if ( targetPhone != null )
                Toast.makeText( context, String.format( context.getString( R.string.cannot_launch_sms_app ), PhoneUtils.Companion.maskNumber( targetPhone ) ), Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * Resets the button text to the contact label, applies the background only when bkgId is
     * non-null, and re-enables the button. The dialog is built fresh on each click, not once here.
     */
    private void setContactButton( final Context context, Button contactMeButton, final String targetPhone, final OnCommunicationStarted commAction, final Integer bkgId, final Integer callTextId, final Integer smsTextId, final boolean callDirectlyText )
    {
        contactMeButton.setText( context.getResources().getString( R.string.button_ContactValet ) );
        if ( bkgId != null )
            contactMeButton.setBackgroundResource( bkgId );
        contactMeButton.setEnabled( true );

        contactMeButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                showContactDialog( context, targetPhone, commAction, callTextId, smsTextId, callDirectlyText );
            }
        } );
    }

    private void showContactDialog( final Context context, final String targetPhone, final OnCommunicationStarted commAction, final Integer callTextId, final Integer smsTextId, final boolean callDirectlyText )
    {
        int layout = R.layout.contact_window;
        Dialog dialog = buildContactDialog( context, targetPhone, commAction, callTextId, smsTextId, callDirectlyText, layout );

        // Anchors the dialog to the screen bottom; the full width and slide animation were already
        // set while building it.
        dialog.getWindow().setGravity( Gravity.BOTTOM );
        dialog.show();
    }

    /**
     * layout must contain phone_button, sms_button and cancel_button. callTextId and smsTextId are
     * unboxed into string resource ids, so a null value throws NullPointerException while the
     * dialog is built.
     */
    protected Dialog buildContactDialog( final Context context, final String targetPhone, final OnCommunicationStarted commAction, final Integer callTextId, final Integer smsTextId, final boolean callDirectlyText, int layout )
    {
        final Dialog dialog = new Dialog( context );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        dialog.setContentView( layout );
        // The animation and size are set on the window after setContentView: the width spans the
        // screen and the height wraps the content.
        dialog.getWindow().getAttributes().windowAnimations = R.style.slideDialogAnimation;
        dialog.getWindow().setLayout( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );

        TextView phoneButton = dialog.findViewById( R.id.phone_button );
        phoneButton.setText( callTextId );
        phoneButton.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                LogUtils.i( LOG_TAG, "Phone call clicked" );

                // true sends the user through call (ACTION_CALL); false opens the dialer, where
                // the user still confirms the number.
                if ( callDirectlyText )
                    call( context, targetPhone, commAction );
                else
                    dial( context, targetPhone, commAction );
                // The dialog closes after the attempt whether or not the launch succeeded, since
                // call and dial catch their own errors.
                dialog.dismiss();
            }
        } );

        TextView smsButton = dialog.findViewById( R.id.sms_button );
        smsButton.setText( smsTextId );
        smsButton.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                LogUtils.i( LOG_TAG, "SMS clicked" );
                sendSMS( context, targetPhone, commAction );

                dialog.dismiss();
            }
        } );
        View cancelButton = dialog.findViewById( R.id.cancel_button );
        cancelButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                dialog.dismiss();
            }
        } );
        return dialog;
    }

    /**
     * Places a call straight away. context must be an Activity for the permission check; any other
     * context fails the cast, and the catch turns that into a log entry and a toast.
     */
    public void call( final Context context, String targetPhone, final OnCommunicationStarted commAction )
    {
        try
        {
            if ( targetPhone == null )
            {
                // We need to be extra sure that target components exist in the
                // model.
                Toast.makeText( context, context.getString( R.string.target_number_not_provided_sms_app ), Toast.LENGTH_SHORT ).show();

                return;
            }
            if ( commAction != null )
                commAction.communicationStarted();

            // The callback has already fired by this point, so it runs even when permission is
            // missing and no call is made.
            if ( !isPhonePermissionGranted( ( Activity ) context ) )
            {
                return;
            }

            context.startActivity( getCallIntent( targetPhone ) );
        }
        catch ( Exception e )
        {
            LogUtils.nonFatal( LOG_TAG, "Error when making phone call to number: " + targetPhone, e );
            if ( targetPhone != null )
                Toast.makeText( context, String.format( context.getString( R.string.cannot_launch_telephone_app ), PhoneUtils.Companion.maskNumber( targetPhone ) ), Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * Static, so it works without an instance. ACTION_DIAL only fills in the dialer and needs no
     * call permission.
     */
    public static void dial( Context context, String phoneNumber, final OnCommunicationStarted commAction )
    {
        try
        {
            Intent intent = new Intent( Intent.ACTION_DIAL );
            if ( phoneNumber == null )
            {
                // We need to be extra sure that target components exist in the
                // model.
                Toast.makeText( context, context.getString( R.string.target_number_not_provided_sms_app ), Toast.LENGTH_SHORT ).show();

                return;
            }

            intent.setData( Uri.parse( "tel:" + phoneNumber ) );

            if ( commAction != null )
                commAction.communicationStarted();

            context.startActivity( intent );
        }
        catch ( Exception e )
        {
            LogUtils.nonFatal( LOG_TAG, "Error when making phone call to number: " + phoneNumber, e );
            if ( phoneNumber != null )
                Toast.makeText( context, String.format( context.getString( R.string.cannot_launch_telephone_app ), PhoneUtils.Companion.maskNumber( phoneNumber ) ), Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * Protected, so a subclass can return a different intent. When a default SMS app is known, the
     * intent targets that package with an sms: URI holding the number.
     */
    protected Intent getSmsIntent( Context context, String targetPhone )
    {
        Intent smsIntent = new Intent( Intent.ACTION_VIEW );

        String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage( context );
        if ( defaultSmsPackageName != null )
        {
            smsIntent.setPackage( defaultSmsPackageName );
            smsIntent.setData( Uri.parse( "sms:" + targetPhone ) );
        }
        else
        {
            // No default SMS app: fall back to the generic SMS/MMS intent type
            smsIntent.setType( "vnd.android-dir/mms-sms" );
            smsIntent.putExtra( "address", targetPhone );
        }
        return smsIntent;
    }

    /**
     * Uses the valet labels with callDirectlyText set to false, so the call row opens the dialer
     * rather than calling directly.
     */
    public void setContactValetButton( final Context context, Button contactMeButton, final String targetPhone, final OnCommunicationStarted commAction, final Integer bkgId )
    {
        setContactButton( context, contactMeButton, targetPhone, commAction, bkgId, R.string.call_valet, R.string.text_valet, false );
    }

    /**
     * Notified once per accepted contact attempt, just before the activity is started.
     */
    public interface OnCommunicationStarted
    {
        void communicationStarted();
    }


}
