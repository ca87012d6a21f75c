/*
 * Holds three shared restartable lambdas, each wrapping one SourceItemRenderer value with its own
 * fixed integer key and the flag false, built once when the class loads.
 */
package app.player.episode;

import composables.RestartableLambda;

public abstract class ComposableSingletons {

    public static final RestartableLambda lambda0 = new RestartableLambda(-504512725, SourceItemRenderer.torrentHeader, false);

    public static final RestartableLambda lambda1 = new RestartableLambda(1267915532, SourceItemRenderer.scrapingHeader, false);

    public static final RestartableLambda lambda2 = new RestartableLambda(1128676611, SourceItemRenderer.noSourcesNotice, false);
}
