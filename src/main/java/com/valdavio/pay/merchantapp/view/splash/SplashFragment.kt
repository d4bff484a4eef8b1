/*
 * An empty Fragment subclass that adds no views, state or behaviour.
 */
package com.valdavio.pay.merchantapp.view.splash

import androidx.fragment.app.Fragment

class SplashFragment : Fragment()
