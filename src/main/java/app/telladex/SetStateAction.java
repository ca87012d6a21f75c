/*
 * A no-argument callback that writes its captured ConnectionProfile into a Z_2 holder through
 * setValue and returns Unit.
 */
package app.telladex;

import V.Z_2;
import com.player.janky.data.model.ConnectionProfile;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetStateAction implements Function0 {
    public final int $r8$classId;
    public final ConnectionProfile $service;
    public final Z_2 $selectedService$delegate;

    public SetStateAction(ConnectionProfile service, Z_2 selectedService, int classId) {
        this.$r8$classId = classId;
        this.$service = service;
        this.$selectedService$delegate = selectedService;
    }

    @Override
    public final Object invoke() {
        // Both branches perform the same write, so classId makes no difference to the result.
        // Calling invoke again simply sets the same profile again.
        switch (this.$r8$classId) {
            case 0:
                this.$selectedService$delegate.setValue(this.$service);
                return Unit.INSTANCE;
            default:
                this.$selectedService$delegate.setValue(this.$service);
                return Unit.INSTANCE;
        }
    }
}
