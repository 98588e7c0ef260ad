package com.tellebex.fusion.security
