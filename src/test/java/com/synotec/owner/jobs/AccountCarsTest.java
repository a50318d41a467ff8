package com.synotec.owner.jobs;

import static com.synotec.owner.jobs.AccountScreens.fill;
import static com.synotec.owner.jobs.AccountScreens.pick;
import static com.synotec.owner.jobs.AccountScreens.shown;
import static com.synotec.owner.jobs.AccountScreens.type;
import static com.synotec.owner.jobs.AccountScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.synotec.owner.R;
import com.synotec.owner.Session;
import com.synotec.owner.Start;
import com.synotec.owner.core.domain.Car;
import com.synotec.owner.model.CarModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.addcar.AddCarFragment;
import app.addcar.CarEditFragment;
import app.cardetail.CarDataFragment;

/** The owner's car, added and edited in the settings workflow, with make and model looked up. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountScreens.TypedTextFilter.class)
public class AccountCarsTest {

    @After
    public void end() {
        AccountScreens.end();
    }

    private static void idle(long millis) {
        // Advancing the main looper's clock by this time runs the tasks that fall due within it,
        // such as a look-up posted to wait for a pause in typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> names(AutoCompleteTextView field) {
        List<String> names = new ArrayList<>();
        // Every adapter item is cast to CarModel, so an adapter with other items makes this throw.
        for (int i = 0; i < field.getAdapter().getCount(); i++) names.add(((CarModel) field.getAdapter().getItem(i)).getName());
        return names;
    }

    /** The car-data screen, once it shows these texts, and the car that the backend then holds. */
    private static Car saved(FragmentActivity screen, String... texts) {
        shown(screen, CarDataFragment.class);
        assertTrue(Start.visibleTexts(screen).containsAll(List.of(texts)));
        // Takes the first car the backend holds for the owner; with no car the iterator throws,
        // which fails the test.
        return AccountScreens.backendOwner().getCars().iterator().next();
    }

    @Test
    public void carIsAddedWithMakeAndModelLookedUpAsTheUserTypes() throws Exception {
        FragmentActivity screen = AccountScreens.fromDrawer(false);
        AccountScreens.tab(screen, 1);
        AddCarFragment form = shown(screen, AddCarFragment.class);
        AutoCompleteTextView make = view(form, R.id.car_make_auto_complete_tv);
        AutoCompleteTextView model = view(form, R.id.car_model_auto_complete_tv);
        // The model field stays disabled until a make is picked.
        assertFalse(model.isEnabled());
        // the look-up waits for two letters and for a pause in the typing as long as the type-ahead threshold that sign-in stored
        Session.until(() -> (long) ReflectionHelpers.getField(make, "typingThreshold") == 500);
        type(make, "T");
        // Idling 600 ms, more than the 500 ms threshold, lets any pending look-up run, yet one
        // letter still brings no results.
        idle(600);
        assertEquals(0, make.getAdapter().getCount());
        type(make, "To");
        // Right after the second letter the count is still 0 because the look-up waits for the
        // pause; only then does it fill.
        assertEquals(0, make.getAdapter().getCount());
        Session.until(() -> make.getAdapter().getCount() == 1);
        // pick returns the chosen text, and choosing the make enables the model field.
        assertEquals("Toyota", pick(make, 0));
        assertTrue(model.isEnabled());
        type(model, "Co");
        Session.until(() -> model.getAdapter().getCount() == 2);
        // The model look-up lists Other after the matches.
        assertEquals(List.of("Corolla", "Other"), names(model));
        assertEquals("Corolla", pick(model, 0));
        fill(form, "2021", "Red", "NYC777");
        view(form, R.id.myCarSettings_btn).performClick();

        // The car-data screen shows make and model joined by a space, then the year, color and
        // plate.
        Car held = saved(screen, "Toyota Corolla", "2021", "Red", "NYC777");
        assertEquals(screen.getString(R.string.car_added), ShadowToast.getTextOfLatestToast());
        assertEquals("Corolla", held.getModel());
        assertEquals("NYC777", held.getPlate());
    }

    @Test
    public void carIsEditedWithAModelThatTheLookUpLacks() throws Exception {
        FragmentActivity screen = AccountScreens.fromDrawer(true);
        AccountScreens.tab(screen, 1);
        view(shown(screen, CarDataFragment.class), R.id.editCarButton).performClick();
        CarEditFragment form = shown(screen, CarEditFragment.class);
        AutoCompleteTextView model = view(form, R.id.car_model_auto_complete_tv);
        // The edit form opens with the held car's model in the field.
        assertEquals("Camry", model.getText().toString());
        type(model, "Zephyr");
        Session.until(() -> model.getAdapter().getCount() == 1);
        // A model with no match leaves only the Other entry.
        assertEquals(List.of("Other"), names(model));
        pick(model, 0);
        EditText other = view(form, R.id.car_model_other_et);
        // Picking Other shows a free-text field that holds the typed model, and that text is what
        // gets saved as the model.
        assertTrue(other.isShown());
        assertEquals("Zephyr", other.getText().toString());
        fill(form, "2019", "Blue", "XYZ789");
        view(form, R.id.myCarSettings_btn).performClick();

        Car held = saved(screen, "Toyota Zephyr", "2019", "Blue", "XYZ789");
        assertEquals("Zephyr", held.getModel());
        assertEquals("XYZ789", held.getPlate());
        assertEquals("Blue", held.getColor());
    }

    @Test
    public void missingMakeModelOrPlateIsRefused() throws Exception {
        FragmentActivity screen = AccountScreens.fromDrawer(false);
        AccountScreens.tab(screen, 1);
        AddCarFragment form = shown(screen, AddCarFragment.class);
        AutoCompleteTextView make = view(form, R.id.car_make_auto_complete_tv);
        AutoCompleteTextView model = view(form, R.id.car_model_auto_complete_tv);
        EditText plate = view(form, R.id.my_car_plate_et);
        // An empty plate, with neither make nor model chosen, gives three errors from one save.
        fill(form, "2021", "Red", "");
        view(form, R.id.myCarSettings_btn).performClick();
        assertEquals(screen.getString(R.string.error_carMake), make.getError().toString());
        assertEquals(screen.getString(R.string.error_carModel), model.getError().toString());
        assertEquals(screen.getString(R.string.error_carPlate_mandatory), plate.getError().toString());

        // a make typed but not picked from the look-up is no make; a plate over 8 characters is refused
        type(make, "Toyota");
        type(plate, "ABCDEFGHJ");
        view(form, R.id.myCarSettings_btn).performClick();
        assertEquals(screen.getString(R.string.error_carMake), make.getError().toString());
        assertEquals(screen.getString(R.string.error_carPlate), plate.getError().toString());

        // a picked make, with the model still missing, is refused for the model alone
        Session.until(() -> make.getAdapter().getCount() == 1);
        // Picking the make from the look-up clears its error; the model is still refused.
        pick(make, 0);
        type(plate, "NYC777");
        view(form, R.id.myCarSettings_btn).performClick();
        assertNull(make.getError());
        assertEquals(screen.getString(R.string.error_carModel), model.getError().toString());
        // None of the refused saves reached the backend.
        assertTrue(AccountScreens.backendOwner().getCars().isEmpty());
    }
}
