/*
 * Drives a RecyclerView of extra-service tiles from a mutable list that is sorted on construction
 * and on each full reset. Callers change the list through addNewService, setDataSet and
 * setServiceAsCancelled, and each of these calls notifyDataSetChanged when it changes something,
 * so all rows rebind. Binding fills the title and icons, then hands each row to the subclass
 * through setUpCustomTile and getItemClickListener for its per-state layout and click behaviour.
 * InnerViewHolder looks up every child view once per row and offers setters, and its setState
 * switches a tile between the available layout and the status layout.
 */
package com.synotec.owner.core.activities.adapters.mapInfoAdapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.synotec.owner.R;
import com.synotec.owner.core.domain.extraServices.ExtraService;
import com.synotec.owner.core.utils.AndroidScreenUtils;
import com.synotec.owner.core.utils.extraServices.ExtraServicesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ExtraServiceAdapter extends RecyclerView.Adapter<ExtraServiceAdapter.InnerViewHolder> {

    /**
     * Backing list for the rows. Its order is the display order, and when a list was passed to the
     * constructor it is the caller's own list, not a copy.
     */
    protected List<ExtraService> _dataSource;

    public ExtraServiceAdapter(List<ExtraService> dataSource) {
        // A null source becomes an empty list; a given one is sorted in place, so the caller's
        // list is reordered too.
        if (dataSource == null) {
            dataSource = new ArrayList<>();
        } else {
            Collections.sort(dataSource);
        }
        this._dataSource = dataSource;
    }

    public void addNewService(ExtraService newService) {
        boolean found = false;
        // Iterating a copy lets the loop remove from and insert into _dataSource without
        // disturbing the iteration.
        List<ExtraService> tempDataSource = new ArrayList<>(_dataSource);
        for (ExtraService tempService : tempDataSource) {
            // A new service replaces the first available entry whose id equals its type id and
            // takes that entry's slot. With entries of ids 5 (available) and 7, a new service of
            // type 5 goes to index 0, while type 9 matches nothing and is appended at the end. No
            // sorting is done here.
            if (tempService.getId().equals(newService.getTypeId()) && tempService.isAvailable()) {
                found = true;
                int position = tempDataSource.indexOf(tempService);
                _dataSource.remove(tempService);
                _dataSource.add(position, newService);
                break;
            }
        }
        if (!found) {
            _dataSource.add(newService);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return _dataSource.size();
    }

    /**
     * Full reset: the list is cleared first, so a null argument leaves no rows; otherwise the new
     * entries are copied in and sorted.
     */
    public void setDataSet(List<ExtraService> dataSet) {
        _dataSource.clear();
        if (dataSet != null) {
            _dataSource.addAll(dataSet);
            Collections.sort(_dataSource);
        }
        notifyDataSetChanged();
    }

    /**
     * Despite the parameter name, the match is on getId. Only the first matching entry is marked,
     * and an unknown id changes nothing and triggers no redraw.
     */
    public void setServiceAsCancelled(Long extraServiceTypeId) {
        for (ExtraService service : _dataSource) {
            if (service.getId().equals(extraServiceTypeId)) {
                service.setState("CANCELLED");
                notifyDataSetChanged();
                break;
            }
        }
    }

    public boolean shouldUpdateDataSet(List<ExtraService> dataSet) {
        // Whether the incoming list differs is decided entirely by ExtraServicesUtils.
        return ExtraServicesUtils.shouldDataSetBeUpdated(_dataSource, dataSet);
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position) {
        final ExtraService service = _dataSource.get(position);

        holder.setTitle(service.getTitle());
        //Resizing the extraService Icon available
        RequestOptions requestOptions = new RequestOptions().centerCrop();
        Glide.with(holder._container.getContext())
                .load(service.getIcon())
                .apply(requestOptions)
                .into(holder._availableIcon);

        Glide.with(holder._container.getContext())
                .load(service.getIcon())
                .apply(requestOptions)
                .into(holder._statusStateIcon);

        // The subclass hook runs after the title and icons are set and before the click listener
        // and background, so it can override the former but not the latter.
        setUpCustomTile(holder, position, service);
        holder.setContainerClickListener(getItemClickListener(holder, position, service));
        holder.setContainerDrawable(R.drawable.relative_background);
    }

    @Override
    public InnerViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.extra_services_grid_layout, parent, false);

        //Set different width to various card size
        int widthPadding = AndroidScreenUtils.dpToPixel(itemLayoutView.getContext(), 40);
        // Each tile gets a third of the parent width minus a fixed 40 dp margin. If the padding
        // converts to 120 px and the parent is 1080 px wide, a tile is (1080 - 120) / 3 = 320 px.
        // Inflating with the parent as root gives the view layout params, which are resized in
        // place.
        int width = (int) ((parent.getWidth() - widthPadding) / 3.0f);
        ViewGroup.LayoutParams layoutParams = itemLayoutView.getLayoutParams();
        layoutParams.width = width;
        return new InnerViewHolder(itemLayoutView);
    }

    protected abstract void setUpCustomTile(InnerViewHolder holder, int position, ExtraService service);

    protected abstract View.OnClickListener getItemClickListener(InnerViewHolder holder, int position, ExtraService service);


    public void cleanUI() {
    }

    /**
     * Holds the views of one tile, found once when the row is created so that binding needs no
     * further lookups.
     */
    public static class InnerViewHolder extends RecyclerView.ViewHolder {

        /**
         * The GUI component that represent the whole row.
         */
        private View _container;

        //Available service
        private TextView _title;
        private ImageView _availableIcon;
        private ImageView _freeTag;
        private View _availableContainer;
        private View _addContainer;

        //Buttons
        private Button _confirmButton;
        private Button _abortButton;

        //Status
        private TextView _state;
        private TextView _statusTitle;
        private TextView _description;
        private TextView _totalPrice;
        private TextView _price;
        private View _statusContainer;
        private View _statusState;
        private ImageView _statusStateIcon;

        //Progress
        private TextView _progressText;

        //Other services
        private TextView _progressInfoText;
        private ImageView _status_info_icon;
        private View _otherContainer;

        public InnerViewHolder(View itemView) {
            super(itemView);

            this._container = itemView.findViewById(R.id.serviceContainer);

            //Text views
            this._title = itemView.findViewById(R.id.extraServiceTitle);
            this._statusTitle = itemView.findViewById(R.id.statusTitle);
            this._description = itemView.findViewById(R.id.description);
            this._price = itemView.findViewById(R.id.extraServicePrice);
            this._totalPrice = itemView.findViewById(R.id.priceCompleted);

            //Buttons
            this._confirmButton = itemView.findViewById(R.id.addButton);
            this._abortButton = itemView.findViewById(R.id.deleteButton);

            //Progress
            this._progressText = itemView.findViewById(R.id.progressText);

            //Other text views
            this._progressInfoText = itemView.findViewById(R.id.otherText);

            this._state = itemView.findViewById(R.id.state);
            this._availableIcon = itemView.findViewById(R.id.extraServiceIcon);
            this._statusState = itemView.findViewById(R.id.serviceStatus);
            this._statusStateIcon = itemView.findViewById(R.id.statusExtraServiceIcon);
            this._status_info_icon = itemView.findViewById(R.id.otherExtraServiceIcon);

            //Containers
            this._statusContainer = itemView.findViewById(R.id.statusContainer);
            this._availableContainer = itemView.findViewById(R.id.availableContainer);
            this._otherContainer = itemView.findViewById(R.id.otherInnerContainer);

            this._addContainer = itemView.findViewById(R.id.addContainer);

            //Free tag
            this._freeTag = itemView.findViewById(R.id.freeTagIcon);
        }

        public Context getContext() {
            return _container.getContext();
        }

        public void hideFreeTag() {
            _freeTag.setVisibility(View.GONE);
        }

        public void setAbortButton(View.OnClickListener listener) {
            this._abortButton.setOnClickListener(listener);
        }

        public void setAddButton(View.OnClickListener listener) {
            this._confirmButton.setOnClickListener(listener);
        }

        public void setContainerClickListener(View.OnClickListener listener) {
            this._container.setOnClickListener(listener);
        }

        /**
         * Takes a color resource id, not a color value, and resolves it through the container's
         * resources.
         */
        public void setContainerColor(@ColorRes int resourceColor) {
            this._container.setBackgroundColor(_container.getResources().getColor(resourceColor));
        }

        public void setContainerDrawable(@DrawableRes int drawable) {
            //Change this function as it was deprecated
            this._container.setBackground(this._container.getResources().getDrawable(drawable));
        }

        public void setDescription(String description) {
            this._description.setText(description);
        }

        /**
         * When a status field on the service is null, the matching view is left untouched, so a
         * recycled row keeps what it showed before for that part.
         */
        public void setState(ExtraService service) {
            Context context = _statusTitle.getContext();
            //Set up title
            _statusTitle.setText(service.getTitle());

            //Progress
            Integer statusText = service.getStatusText();
            // One status label is shown in three places: the state text, the progress text and the
            // info text.
            if (statusText != null) {
                String statusLabel = context.getString(statusText);
                _state.setText(statusLabel);
                _progressText.setText(statusLabel);
                _progressInfoText.setText(statusLabel);
            }
            Integer statusResId = service.getStatusResId();
            if (statusResId != null) {
                Drawable statusBackground = context.getResources().getDrawable(statusResId);
                this._statusState.setBackground(statusBackground);
            }

            Integer statusIcon = service.getStatusSmallIcon();
            if (statusIcon != null) {
                Drawable icon = context.getResources().getDrawable(statusIcon);
                this._status_info_icon.setImageDrawable(icon);
            }

            //Service state
            if (service.isAvailable()) {
                _totalPrice.setVisibility(View.INVISIBLE);
                _availableContainer.setVisibility(View.VISIBLE);
                _statusContainer.setVisibility(View.GONE);
            } else {
                // For other tiles the total price appears only when the service is completed and
                // charged by fee, and both the available and add containers are removed.
                if (service.isCompleted() && service.isChargedByFee()) {
                    _totalPrice.setVisibility(View.VISIBLE);
                } else {
                    _totalPrice.setVisibility(View.INVISIBLE);
                }
                _availableContainer.setVisibility(View.GONE);
                _addContainer.setVisibility(View.GONE);
                _statusContainer.setVisibility(View.VISIBLE);
                Integer backgroundId = service.getStatusBackgroundColor();
                if (backgroundId != null) {
                    _otherContainer.setBackgroundColor(context.getResources().getColor(backgroundId));
                }
            }
        }

        public void setTitle(String title) {
            this._title.setText(title);
        }

        public void showFreeTag() {
            _freeTag.setVisibility(View.VISIBLE);
        }

        public void showPrice(String price) {
            this._price.setText(price);
        }

        public void showTotalPrice(String totalPrice) {
            this._totalPrice.setText(totalPrice);
        }
    }

    /**
     * Callback that receives the clicked view together with the service of that tile.
     */
    public interface OnServiceClickListener {
        void onClick(View view, ExtraService extraService);
    }
}
