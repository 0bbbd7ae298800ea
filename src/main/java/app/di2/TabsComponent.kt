/*
 * Child component type that narrows the imported Component interface and adds no members.
 */
package app.di2

import nativemodules.Component

interface TabsComponent : Component
