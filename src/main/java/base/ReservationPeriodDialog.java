package base;

import android.app.Application;

/**
 * The base of SynoTecOwnerApplication: the application object that the host creates from the
 * manifest before any screen.
 */
public class ReservationPeriodDialog extends Application {
}
