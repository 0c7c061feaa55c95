/*
 * Exposes paged results from Room, one LiveData per year. The constructor initializes the
 * RoomControl singleton with the application context, and getLiveData wraps that year's data
 * source in a LivePagedListBuilder that uses the shared paging config.
 */
package ph.ixbetec.fenvatra.swertresresult.stlswertres.view.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import ph.ixbetec.fenvatra.swertresresult.stlswertres.control.room.RoomControl;
import ph.ixbetec.fenvatra.swertresresult.stlswertres.model.ResultEntity;

public class ResultViewModel extends AndroidViewModel {

    /**
     * Initialized in the constructor, before any getLiveData call can use it.
     */
    private final RoomControl roomControl = RoomControl.getInstance();
    private final PagedList.Config config;

    public ResultViewModel(@NonNull Application application) { super(application);
        roomControl.init(getApplication().getApplicationContext());
        // Set config
        config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPrefetchDistance(8)
                .setPageSize(10)
                .build();
    }

    /**
     * Each call builds a new LiveData and data source, so keep one per year.
     */
    public LiveData<PagedList<ResultEntity>> getLiveData(String year) {
        return new LivePagedListBuilder<>(roomControl.getResult(year), config).build();
    }
}
