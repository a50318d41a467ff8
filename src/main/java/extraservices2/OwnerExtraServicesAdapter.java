/*
 * Tile adapter for the owner's extra services. Clicking a tile flips it through
 * FlipExtraServiceHelper, the add button requests the service, and the abort button asks before
 * cancelling it. Requests leave the adapter as local broadcasts: an add action carries the service
 * id and a cancel action carries the service itself, so the adapter never changes the request
 * directly. It keeps the last dialog it opened so that data changes and cleanUI can dismiss it,
 * and it re-registers flip states whenever the data changes. Subclasses can override flipService
 * to change what the add button does.
 */
package extraservices2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synotec.owner.R;
import com.synotec.owner.core.activities.adapters.mapInfoAdapters.ExtraServiceAdapter;
import com.synotec.owner.core.domain.extraServices.ExtraService;
import com.synotec.owner.core.utils.AlertUtils;
import com.synotec.owner.core.utils.CurrencyUtils;
import com.synotec.owner.core.utils.LogUtils;

import java.util.List;

public class OwnerExtraServicesAdapter extends ExtraServiceAdapter {
    private final String tag = "OwnerExtraServicesAdapter";
    private FlipExtraServiceHelper flipHelper;
    /**
     * Holds only the most recently shown dialog; opening another one replaces the reference.
     */
    protected Dialog dialog;

    private void dismissDialog() {
        if ( dialog != null ) {
            dialog.dismiss();
        }
    }

    public OwnerExtraServicesAdapter(List<ExtraService> extraServices) {
        super(extraServices);
        flipHelper = new FlipExtraServiceHelper( extraServices );
    }

    private void onTileClick(ExtraService clickedService, View clickedView) {
        flipHelper.toggleFlip( clickedView, clickedService );
    }

    /**
     * The add button goes through flipService so that subclasses can put a confirmation step in
     * front of the broadcast.
     */
    private void onAddClick(ExtraService clickedService, View clickedView) {
        flipService( clickedView, clickedService );
    }

    private void onCancelClick(ExtraService clikedService, View clikedView) {
        LogUtils.i(tag, "Cancel service click - " + clikedService.getTitle() );
        showCancelDialog( clikedView.getContext(), clikedService );
    }

    /**
     * Positive sends the add broadcast, negative just closes the dialog, and any other button
     * value throws.
     */
    private void onAddDialogResult(Context context, ExtraService clickedService, DialogInterface dialogInterface, int which ) {
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                broadcastAddIntent( context, clickedService );
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                dialogInterface.dismiss();
                break;

            default:
                throw new UnsupportedOperationException("invalid dialog option");
        }
    }

    /**
     * Unlike the add dialog, an unknown button value is ignored here. The service object is put
     * into the Intent itself, which putExtra accepts only as Parcelable or Serializable.
     */
    private static void onCancelDialogResult(ExtraService clikedService, Context context, DialogInterface dialogInterface, int which ) {
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                Intent cancelIntent = new Intent("com.synotec.owner.cancelExtraIntentAction");
                cancelIntent.putExtra("com.synotec.owner.extraService", clikedService);
                LocalBroadcastManager.getInstance(context).sendBroadcast(cancelIntent);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                dialogInterface.dismiss();
                break;

            default:
                break;
        }
    }

    private void showCancelDialog( Context context, ExtraService cancelledService ) {
        DialogInterface.OnClickListener dialogClickListener = (dialogInterface, which) ->
                onCancelDialogResult( cancelledService, context, dialogInterface, which );
        // The confirmation text is the string resource with the service title formatted into it.
        dialog = AlertUtils.showYesNoDialog( context, String.format( context.getString( R.string.cancel_extra_service_confirmation ), cancelledService.getTitle() ), dialogClickListener );
    }

    @Override
    public void addNewService( ExtraService addedService ) {
        // Flip states are reset for the services already in _dataSource before the parent adds the
        // new one.
        flipHelper.updateStates( _dataSource );
        super.addNewService(addedService);
    }

    @Override
    public void cleanUI() {
        dismissDialog();
        flipHelper.reset();
    }

    protected void broadcastAddIntent( final Context context, final ExtraService addedService ){

        LogUtils.i(tag, "Confirm service click - " + addedService.getTitle() );

        Intent addIntent = new Intent("com.synotec.owner.addExtraIntentAction");
        // Receivers get only the service's id under this key, not the service object.
        addIntent.putExtra("com.synotec.owner.addExtraTypeId", addedService.getId());
        LocalBroadcastManager.getInstance( context ).sendBroadcast( addIntent );
    }

    /**
     * Default add behaviour: broadcast at once, with no confirmation.
     */
    protected void flipService(View flippedView, ExtraService flippedService) {
        broadcastAddIntent(flippedView.getContext(), flippedService);
    }

    @Override
    protected android.view.View.OnClickListener getItemClickListener(final ExtraServiceAdapter.InnerViewHolder holder, final int position, final ExtraService service) {
        // The holder and position are not used; a click only toggles the flip for this service.
        return v -> onTileClick( service, v);
    }

    protected void showAddDialog(final Context context, final ExtraService addedService ) {
        DialogInterface.OnClickListener dialogClickListener = (dialogInterface, which) ->
                onAddDialogResult( context, addedService, dialogInterface, which );
        // The confirmation text is the string resource with the service's ETA string formatted
        // into it.
        dialog = AlertUtils.showYesNoDialog(context, String.format(context.getString(R.string.add_extra_service_confirmation), addedService.getEta()), dialogClickListener);
    }

    @Override
    public void setDataSet(final List<ExtraService> data) {
        // The open dialog is closed before the data is swapped, so a confirmation opened for the
        // old list goes away. The new type ids are registered before the parent stores the data.
        dismissDialog();
        flipHelper.updateStates( data );
        super.setDataSet( data );
    }

    @Override
    public void setServiceAsCancelled( final Long serviceId ) {
        // Flip states are reset from the current data before the parent marks the service as
        // cancelled.
        flipHelper.updateStates( _dataSource );
        super.setServiceAsCancelled( serviceId );
    }

    @Override
    protected void setUpCustomTile(final ExtraServiceAdapter.InnerViewHolder tileHolder, int position, final ExtraService service ) {
        tileHolder.setAddButton( v -> onAddClick( service, v) );
        tileHolder.setAbortButton( v -> onCancelClick( service, v) );
        tileHolder.setState(service);

        // Paid services show the formatted price, plus a total once they are completed and charged
        // by fee; free services show the free label and tag instead.
        if ( !service.isFreeService() ){
            tileHolder.showPrice(String.format(tileHolder.getContext().getString(R.string.currency_details), CurrencyUtils.formatWithoutExtraZeros(service.getPriceToShow())));
            if(service.isCompleted()){
                if( service.isChargedByFee() ){
                    tileHolder.showTotalPrice( String.format(tileHolder.getContext().getString(R.string.total_currency), CurrencyUtils.formatWithoutExtraZeros(service.getTotal())) );
                }
            }
            tileHolder.hideFreeTag();
        } else {
            tileHolder.showPrice( tileHolder.getContext().getString(R.string.free) );
            tileHolder.showFreeTag();
        }
        tileHolder.setDescription( service.getDescription() );
    }
}
