/*
 * Implemented by the object that the getAppComponent extensions cast to and query.
 */
package app.di2

interface ComponentProvider {
    fun getComponent(): AppComponent2
}
