package com.tellebex.fusion.dispatch
