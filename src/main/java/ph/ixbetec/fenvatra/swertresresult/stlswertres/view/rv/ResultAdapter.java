/*
 * Feeds paged ResultEntity rows into a RecyclerView: each row inflates item_result, and
 * ResultViewHolder binds it together with the one click listener given at construction. Paging
 * updates are diffed with DIFF_CALLBACK, which matches rows by local database key and redraws a
 * row only when equals reports a change.
 */
package ph.ixbetec.fenvatra.swertresresult.stlswertres.view.rv;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import ph.ixbetec.fenvatra.swertresresult.stlswertres.R;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.model.ResultEntity;

public class ResultAdapter extends
        PagedListAdapter<ResultEntity, ResultViewHolder> {

    public interface ItemClickListener {
        void onItemClick(ResultEntity model);
    }

    /**
     * Shared by every row; the holder calls it with that row's entity.
     */
    private final ItemClickListener clickListener;

    public ResultAdapter(final ItemClickListener itemClickListener) {
        super(DIFF_CALLBACK); this.clickListener = itemClickListener;
    }

    @NonNull @Override public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result, parent, false));
    }

    @Override public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
        // getItem returns null only for placeholders, which the view model's paging config turns
        // off.
        holder.bind(getItem(position), clickListener);
    }

    private static final DiffUtil.ItemCallback<ResultEntity> DIFF_CALLBACK = new DiffUtil.ItemCallback<ResultEntity>() {
        @Override public boolean areItemsTheSame(@NonNull ResultEntity oldResult, @NonNull ResultEntity newResult) {
            return oldResult.getLocalDbKey().equals(newResult.getLocalDbKey());
        }

        @Override public boolean areContentsTheSame(@NonNull ResultEntity oldResult, @NonNull ResultEntity newResult) {
            return oldResult.equals(newResult);
        }
    };
}
