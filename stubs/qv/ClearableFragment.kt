// Stand-in for the screen fragment of React Native's native-screens library (not served by a Maven
// registry): the fragment type whose saved state the activity has to drop.
package qv

import androidx.fragment.app.Fragment

abstract class ClearableFragment : Fragment()
