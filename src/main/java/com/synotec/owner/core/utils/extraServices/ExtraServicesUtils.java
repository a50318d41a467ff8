/*
 * Static helpers for extra-service lists and their icons. They compare a current and a new list to
 * decide whether a view needs refreshing, merge active services into a caller's list, select
 * services by integer id, and send a local broadcast whose action is EXTRA_SERVICE_UPDATE. The
 * setImage overloads build one sized, optionally tinted icon view per service, load the icon with
 * Glide and append it to a container.
 */
package com.synotec.owner.core.utils.extraServices;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.synotec.owner.core.domain.extraServices.ExtraService;

import java.util.ArrayList;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ExtraServicesUtils {
    
    private static final String LOG_TAG = "ExtraServicesUtils";

    /**
     * Broadcast action used by sendUpdateExtraServices; receivers must register for this same
     * string.
     */
    public static String EXTRA_SERVICE_UPDATE = "extraServiceUpdate";

    private static List<ExtraService> availableServices;

    public static void completeExtraServicesTypes(List<ExtraService> extraServices) {
        availableServices = extraServices;
    }

    public static List<ExtraService> getAvailableServices(Context context) {
        List<ExtraService> services = new ArrayList<>();
        return services;
    }

    /**
     * Same as the full overload with no tint.
     */
    public static void setImage(Context context,
                                int extraServiceIconSize,
                                int innerRightMargin,
                                ExtraService extraService,
                                ViewGroup container) {
        setImage(context, extraServiceIconSize, innerRightMargin, extraService, container, null);
    }

    /**
     * Changes the caller's list in place: a service is appended only when its active flag is
     * Boolean true (null counts as inactive) and the list does not already contain it by equals.
     */
    public static void addAvailableServices(Context context, List<ExtraService> extraServices) {
        List<ExtraService> availableServices = getAvailableServices(context);
        for (ExtraService availableExtraService : availableServices) {
            if (availableExtraService.getActive() != null
                    && availableExtraService.getActive()
                    && !extraServices.contains(availableExtraService)) {
                extraServices.add(availableExtraService);
            }
        }
    }

    /**
     * Checks run in order: one list null or empty while the other has items gives true; two empty
     * or two null lists give false. With equal sizes, every new item must be in the current list
     * by equals, and no pair with the same id may report isDifferentFrom. A reordered list of the
     * same items therefore gives false.
     */
    public static boolean shouldDataSetBeUpdated(List<ExtraService> currentExtraServices,
                                                 List<ExtraService> newExtraServices) {
        if ((newExtraServices == null || newExtraServices.isEmpty())
                && (currentExtraServices != null && !currentExtraServices.isEmpty())) {
            return true;
        }
        if ((currentExtraServices == null || currentExtraServices.isEmpty())
                && (newExtraServices != null && !newExtraServices.isEmpty())) {
            return true;
        }
        if (currentExtraServices != null && newExtraServices != null) {
            if (currentExtraServices.size() != newExtraServices.size()) {
                return true;
            }
            for (ExtraService newExtraService : newExtraServices) {
                if (!currentExtraServices.contains(newExtraService)) {
                    return true;
                }
                for (ExtraService currentExtraService : currentExtraServices) {
                    if (currentExtraService.getId().equals(newExtraService.getId())
                            && (currentExtraService.isDifferentFrom(newExtraService))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The intent carries no extras, so receivers must fetch the updated services themselves;
     * delivery stays inside this app's process.
     */
    public static void sendUpdateExtraServices(Context context) {
        Intent intent = new Intent(getUpdateExtraServices());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The result keeps the order of the available services, not of the id list, and repeated ids
     * do not duplicate entries.
     */
    public static List<ExtraService> getServicesByIds(Context context, List<Integer> extraServicesIDs) {
        List<ExtraService> extraServices = new ArrayList<>();
        List<ExtraService> availableServices = getAvailableServices(context);
        for (ExtraService availableService : availableServices) {
            // intValue is needed because the list holds Integer values and contains uses equals,
            // which is false for a Long and an Integer even with the same value.
            if (extraServicesIDs.contains(availableService.getId().intValue())) {
                extraServices.add(availableService);
            }
        }
        return extraServices;
    }

    public static String getUpdateExtraServices() {
        return EXTRA_SERVICE_UPDATE;
    }

    /**
     * Each call appends one square view of extraServiceIconSize pixels with a right margin only;
     * the GridLayout params copy those margins. Glide fills the image asynchronously after the
     * view is added, and a non-null color is applied as a colour filter tint.
     */
    public static void setImage(Context context, int extraServiceIconSize, int innerRightMargin, ExtraService extraService, ViewGroup container, Integer color) {
        // Create ImageView with custom size and margin right between items
        ImageView imageView = new ImageView(context);
        ViewGroup.MarginLayoutParams imageParams =
                new ViewGroup.MarginLayoutParams(extraServiceIconSize, extraServiceIconSize);
        imageParams.setMargins(0, 0, innerRightMargin, 0);
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(imageParams);
        imageView.setLayoutParams(layoutParams);
        // Load the service icon with Glide
        RequestOptions options = new RequestOptions().centerCrop();
        Glide.with(context)
                .load(extraService.getIcon())
                .apply(options)
                .into(imageView);
        if (color != null) {
            imageView.setColorFilter(color);
        }
        container.addView(imageView);
    }

}
