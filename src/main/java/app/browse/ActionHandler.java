/*
 * Runs the action for whatever is currently grabbed in the selection state. A null selection does
 * nothing. For a Channels selection, the grabbed channel id is looked up in the guide's channel
 * list and handed to the scroller. For a Categories selection, the grabbed category's position
 * within its service is computed and then selected. create copies the four captured references
 * into a new instance, and invoke runs that instance's body straight away.
 */
package app.browse;

import java.util.List;
import java.util.Set;
import app.guide.ChannelListScroller;
import app.guide.GuideSelection;

public final class ActionHandler extends Y3.i_2 implements g4.e_2 {
    public final ChannelListScroller controller;
    public final V.Z_2 selectionFlow;
    public final GuideSelection stateManager;
    public final V.Z_2 stateFlow;

    @Override
    public final W3.c_2 create(Object obj, W3.c_2 continuation) {
        return new ActionHandler(this.stateFlow, this.controller, this.selectionFlow, this.stateManager, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ActionHandler) create((r4.y_2) obj, (W3.c_2) obj2)).invokeSuspend(S3.F_2.a);
    }

    public ActionHandler(V.Z_2 mutableState, ChannelListScroller channelListScroller, V.Z_2 mutableState2, GuideSelection guideSelection, W3.c_2 continuation) {
        super(2, continuation);
        this.stateFlow = mutableState;
        this.controller = channelListScroller;
        this.selectionFlow = mutableState2;
        this.stateManager = guideSelection;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X3.a_2 coroutineSingletons = X3.a_2.COROUTINE_SUSPENDED;
        u2.a_2.R(obj);
        Set sharedSet = ChannelScreensKt.sharedSet;
        SelectionBase value = (SelectionBase) this.stateFlow.getValue();
        // With nothing grabbed there is nothing to act on, so the method returns without touching
        // the controller or the guide selection.
        if (value == null) {
            return S3.F_2.a;
        }
        if (value instanceof Channels) {
            String channelId = ((Channels) value).grabbedChannelId;
            if (channelId == null) {
                return S3.F_2.a;
            }
            // The second flow must hold a non-null GuideState here, because its channels list is
            // read directly.
            List list = ((GuideState) this.selectionFlow.getValue()).channels;
            this.controller.selectChannelById(channelId, list);
            return S3.F_2.a;
        }
        // Only Channels and Categories are expected; any other SelectionBase subtype makes the
        // method throw.
        if (!(value instanceof Categories)) {
            throw new Q0.e_2();
        }
        Categories categories = (Categories) value;
        String categoryId = categories.grabbedCategoryId;
        if (categoryId == null) {
            return S3.F_2.a;
        }
        String serviceName = categories.serviceName;
        // indexOf returns -1 when the id is absent. For example, ids [a, b, c] with b grabbed give
        // index 1, so selectNthInService(1, serviceName) runs.
        int index = this.stateManager.collectCategoryIds(serviceName).indexOf(categoryId);
        // When the category is not in its service's list, no selection change is made.
        if (index >= 0) {
            this.stateManager.selectNthInService(index, serviceName);
        }
        return S3.F_2.a;
    }
}
