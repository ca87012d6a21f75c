package app.browse

import androidx.compose.runtime.MutableState
import app.guide.GuideSelection
import kotlinx.coroutines.delay

/** If the flag is set, re-applies the selected service and category after a short delay and clears the flag. */
internal suspend fun resetFlagCoroutine(
    selection: GuideSelection,
    visibleFlag: MutableState<Boolean>,
    guideState: MutableState<GuideState>,
) {
    if (!visibleFlag.value) {
        return
    }
    // State is read after this 80 ms wait, so the latest selection applies; cancelling here leaves
    // the flag set.
    delay(80)
    selection.selectProgramFor(
        guideState.value.selectedServiceName,
        guideState.value.selectedCategoryId,
    )
    visibleFlag.value = false
}
