/*
 * Shared base for the panel states that show an assigned valet: it builds the valet card, moves
 * the status bar and keeps the map framed on the valet and the client. getView inflates the card
 * and fills it through bindContent. bindContent takes the address and task text from the abstract
 * getAddressText and getTaskText that each subclass supplies, and lets subclasses hide the
 * schedule row through showScheduleLayout. Map framing runs from setupPanel when the map already
 * exists and from onMapReady when it arrives later, so either order ends with the camera framed.
 */
package app.panels;

import app.map.ElapsedTimeTimer;
import app.map.ObservableValetMapPanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.synotec.owner.SynoTecOwnerApplication;
import com.synotec.owner.R;
import com.synotec.owner.core.domain.Location;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.AndroidScreenUtils;
import com.synotec.owner.core.utils.LogUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

abstract class ValetPanelState extends OwnerPanelState {

    ValetPanelState(ObservableValetMapPanel mapPanel) {
        super(mapPanel);
    }

    ValetPanelState(ObservableValetMapPanel mapPanel, long requestId) {
        super(mapPanel, requestId);
    }

    /**
     * Fills stars from the left by rounding the rating, then swaps the fifth star for a half star
     * when the rating is at least 4.5 but below 5. Example: 4.6 rounds to 5 full stars and the
     * fifth becomes half; 4.4 rounds to 4 with no half star; 3.6 rounds to 4 with no half star,
     * since the half-star rule applies only near 5.
     */
    private void setStarRating(View valetView, Double rating) {
        List<ImageView> stars = new ArrayList<>();
        stars.add((ImageView) valetView.findViewById(R.id.firstStar));
        stars.add((ImageView) valetView.findViewById(R.id.secondStar));
        stars.add((ImageView) valetView.findViewById(R.id.thirdStar));
        stars.add((ImageView) valetView.findViewById(R.id.forthStar));
        stars.add((ImageView) valetView.findViewById(R.id.fifthStar));
        int numberStars = (int) Math.round(rating);
        for (int i = 0; i < numberStars; i++) {
            stars.get(i).setImageDrawable(SynoTecOwnerApplication.getAppContext().getResources().getDrawable(R.drawable.star_icon));
        }
        if (rating >= 4.5 && rating < 5.0) {
            stars.get(4).setImageDrawable(SynoTecOwnerApplication.getAppContext().getResources().getDrawable(R.drawable.half_star));
        }
    }

    /**
     * Exceptions propagate to getView, which only logs a UserLoadingException and also dismisses
     * the panel on any other failure.
     */
    private void bindContent(View valetView) throws Exception {
        String firstNames = getActiveRequest().getValet().getFirstNames();
        String selectedAddress = getAddressText();

        TextView valetText = valetView.findViewById(R.id.title_name_valet);
        TextView selectedAddressText = valetView.findViewById(R.id.txt_myrequestaddress_selected);
        TextView taskText = (TextView) valetView.findViewById(R.id.valet_task_description);

        valetText.setText(firstNames);
        taskText.setText(getTaskText());

        // A null address, as ParkingCarState returns, hides the address line instead of showing
        // empty text.
        if (selectedAddress != null) {
            selectedAddressText.setText(selectedAddress);
        } else {
            selectedAddressText.setVisibility(View.GONE);
        }

        ImageView valetImage = valetView.findViewById(R.id.ImageViewValet);
        String imageUrl = getActiveRequest().getValet().getPicture().getPath();
        RequestOptions circleCropOptions = new RequestOptions().centerCrop();

        Glide.with(valetView.getContext())
                .load(imageUrl)
                .apply(circleCropOptions)
                .into(valetImage);

        setStarRating(valetView, getActiveRequest().getValet().getRatingWithDecimals());
        showScheduleLayout(valetView);

    }

    @Override
    public View getView() {

        View view;
        LayoutInflater inflater = (LayoutInflater) SynoTecOwnerApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the returned view still has to be attached by the caller.
        view = inflater.inflate(R.layout.status_bar_assigned_content, null);
        try {
            bindContent(view);
        } catch (UserLoadingException ule) {
            LogUtils.nonFatal("BaseOwnerPanelState", "An error occurred when updating status bar", ule);
        } catch (Exception toe) {
            LogUtils.nonFatal("BaseOwnerPanelState", "An error occurred while creating status bar content", toe);
            this.dismiss();
        }

        return view;
    }

    protected void showScheduleLayout(View valetView) {
        valetView.findViewById(R.id.schedule_location_layout).setVisibility(View.VISIBLE);
    }

    protected abstract String getAddressText() throws UserLoadingException;

    protected abstract String getTaskText() throws UserLoadingException;

    /**
     * Builds bounds around the valet's position and the client location from getLocation, then
     * animates the camera to them with padding from the markers_padding resource;
     * WaitingInCarState overrides this to do nothing.
     */
    protected void zoomMapToValet(GoogleMap map) {
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            Location valetLocation = getActiveRequest().getValet().getPosition();
            Location clientLocation = getLocation();
            builder.include(new LatLng(valetLocation.getLatitude(), valetLocation.getLongitude()));
            builder.include(new LatLng(clientLocation.getLatitude(), clientLocation.getLongitude()));
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), getContext().getResources().getInteger(R.integer.markers_padding)));
        } catch (UserLoadingException e) {
            LogUtils.nonFatal("BaseOwnerPanelState", "Could not refresh map zoom!", e);
        }
    }

    @Override
    public void onPause() {
        showStatusBar();
    }

    @Override
    public void setupStatusBar(ViewGroup statusBar, ElapsedTimeTimer timer) {
        RelativeLayout.LayoutParams statusBarParams = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
        statusBarParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        statusBarParams.addRule(RelativeLayout.ABOVE, R.id.RelativeTodoRequest);
        // Start margin 8dp and bottom margin 26dp, converted to pixels for the current screen
        // density.
        statusBarParams.setMargins((int) AndroidScreenUtils.dpToPixel(getContext(), 8), 0, 0, (int) AndroidScreenUtils.dpToPixel(getContext(), 26));
        showStatusBarWithTimer(statusBar, timer);
    }

    @Override
    public void setupPanel(ViewGroup statusBarButton, ViewGroup actionButtons) {
        super.setupPanel(statusBarButton, actionButtons);
        // The map may not be ready yet; in that case onMapReady does the zoom later.
        if (mapPanel != null && mapPanel.getGoogleLocalizerHelper() != null && mapPanel.getGoogleLocalizerHelper().getGoogleMap() != null) {
            zoomMapToValet(mapPanel.getGoogleLocalizerHelper().getGoogleMap());
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        zoomMapToValet(map);
    }

    @Override
    public boolean isPanelVisible() {
        return true;
    }
}
