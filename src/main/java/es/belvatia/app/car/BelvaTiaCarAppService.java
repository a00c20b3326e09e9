package es.belvatia.app.car;

import androidx.car.app.CarAppService;
import androidx.car.app.R;
import androidx.car.app.Session;
import androidx.car.app.validation.HostValidator;

/** Servei d'Android Auto que crea la sessió de l'aplicació al cotxe. */
public final class BelvaTiaCarAppService extends CarAppService {

    // Validem el host contra l'allowlist de recursos. En builds debug
    // acceptem qualsevol host.
    @Override
    public HostValidator createHostValidator() {
        // Reads the debuggable flag of the installed app, so the choice follows the build, not a
        // runtime setting.
        boolean isDebug = (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (isDebug) {
            return HostValidator.ALLOW_ALL_HOSTS_VALIDATOR;
        }
        // Release builds accept only hosts listed in the sample allowlist array from the car
        // library resources.
        return new HostValidator.Builder(getApplicationContext())
                .addAllowedHosts(R.array.hosts_allowlist_sample)
                .build();
    }

    @Override
    public Session onCreateSession() {
        return new BelvaTiaSession();
    }
}
