package app.di;

/**
 * Declares no members; AppComponent2.appMainFragmentSubcomponent implements it.
 */
public interface MainFragmentInjector {
}
