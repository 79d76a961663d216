// Stand-in for the ad service's configuration, which is not rebuilt here: it only names the
// placements that the screens ask for.
package com.mivorio.dev689153.app742339;

final class MivorioAdConfig
{
    enum Placement { CONTENT }

    private MivorioAdConfig() {}
}
